package com.telbero.android.view;

import android.os.Bundle;

import com.telbero.android.app.AppControllerFactory;
import com.telbero.android.app12989.R;
import com.telbero.android.lib.controller.ActivityLifecycleHandler;
import com.telbero.android.lib.controller.activity.MainActivityContract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

/**
 * Tablet variant, chosen only for large screens, Honeycomb or later, and the isTabletApp flag.
 * Otherwise it mirrors SGActivitySmartphone.
 */
public class SGActivityTablet extends SGActivityMain implements MainActivityContract {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the lookups below, or findViewById finds none of these
		// views.
		setContentView(R.layout.a_tablet_main_layout);
		/**
		 * get the container components
		 */
		mainContentContainer = findViewById(R.id.flMainContentTablet);
		navigationBarContainer = findViewById(R.id.flNavigationBarTablet);
		menuBarContainer = findViewById(R.id.flMenuBarTablet);
		scannerContainer = findViewById(R.id.flScannerTablet);
		navigationBarAndContentContainer = findViewById(R.id.navigationBarAndContentContainerTablet);
		splashScreenContainer = findViewById(R.id.sgSplashScreenContainerTablet);
		interjectionOverlay = findViewById(R.id.sgPushOverlayContainerTablet);
		/**
		 * start the initialization process
		 */
		super.startInitialization();
		/**
		 * check for a push message
		 */
		checkPushMessage();
		/**
		 * A potential deep link can be handled here
		 */
		handleDeepLink();

		getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleHandler(this));
		/**
		 * check if the server config url dialog should be shown
		 */
		if (isDebugMode()) {
			// Shows the dialog only on a fresh start with the preference at its default 1.
			// Re-creation and a disabled dialog fall through to loading the stored settings.
			if (AppControllerFactory.getPreferences().getInt("show_server_config_dialog", 1) == 1 && savedInstanceState == null) {
				SGServerConfigDialog fragment = new SGServerConfigDialog();
				fragment.show(getSupportFragmentManager(), "SGServerConfigDialog");
			}
			else {
				// if it should'nt be shown, the settings must get initialized.
				// Load the API server url from the preferences
				SGServerConfigDialog.setApiServerUrl(this,
						AppControllerFactory.getPreferences().getString("sg_api_server_url", ""));
				// Set the app identifier from the preferences
				SGServerConfigDialog.setAppIdentifier(
						AppControllerFactory.getPreferences().getString("sg_app_identifier", ""));
				// now update the app version
				updateAppVersion();
			}
		}
		else {
			// Without debug mode no dialog is offered, so the version update runs at once.
			updateAppVersion();
		}
	}
}
