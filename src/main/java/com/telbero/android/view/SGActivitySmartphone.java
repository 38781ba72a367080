package com.telbero.android.view;

import android.os.Bundle;

import com.telbero.android.app.AppControllerFactory;
import com.telbero.android.app12989.R;
import com.telbero.android.lib.controller.ActivityLifecycleHandler;
import com.telbero.android.lib.controller.activity.MainActivityContract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

/**
 * Phone variant. It differs from SGActivityTablet only in the layout and view ids.
 */
public class SGActivitySmartphone extends SGActivityMain implements MainActivityContract {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so configuration and handlers already exist. The views below
		// are looked up only after setContentView; before it findViewById finds nothing.
		setContentView(R.layout.a_smartphone_main_layout);
		/**
		 * get the container components
		 */
		mainContentContainer = findViewById(R.id.flMainContentSmartphone);
		navigationBarContainer = findViewById(R.id.flNavigationBarSmartphone);
		menuBarContainer = findViewById(R.id.flMenuBarSmartphone);
		scannerContainer = findViewById(R.id.flScannerSmartphone);
		navigationBarAndContentContainer = findViewById(R.id.navigationBarAndContentContainerSmartphone);
		splashScreenContainer = findViewById(R.id.sgSplashScreenContainerSmartphone);
		interjectionOverlay = findViewById(R.id.sgPushOverlayContainerSmartphone);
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

		// Registered on the Application, so the handler sees lifecycle events of every activity in
		// the process.
		getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleHandler(this));
		/**
		 * check if the server config url dialog should be shown
		 */
		if (isDebugMode()) {
			// Default 1 shows the dialog unless the preference was changed. A null
			// savedInstanceState keeps it from being shown again on re-creation, which instead
			// takes the else branch.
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
			// In release builds the version update runs directly. In debug builds with the dialog
			// shown, it runs from onServerConfigApplied instead.
			updateAppVersion();
		}

	}
}
