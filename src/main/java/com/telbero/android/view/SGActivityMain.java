/*
 * Sets up this activity before its layout exists: a crash handler outside debug mode, an error
 * reporter, and a configuration read from resources, all before the superclass onCreate runs. It
 * then reacts to the launching intent in two ways. A "telbero" extra is handed to the push
 * handler, and a data URI is handed to the deep link handler. The static lastOpenedPushId is
 * shared by every instance in the process, so each notification id opens only once. onNewIntent
 * replaces the intent and runs both checks again.
 */
package com.telbero.android.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telbero.android.app.AppControllerFactory;
import com.telbero.android.app12989.R;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.CrashHandler;
import com.telbero.android.lib.controller.ErrorReporter;
import com.telbero.android.lib.controller.deeplink.DeepLinkHandler;
import com.telbero.android.lib.controller.push.PushNotificationHandler;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;
import com.telbero.android.lib.view.custom.dialog.ServerConfigDialogListener;

public class SGActivityMain extends SGActivityAbstract implements ServerConfigDialogListener {

	/**
	 * Holds the id last passed to openPushNotification. Being static, it outlives the activity
	 * instance, so a recreated activity that gets the same intent back does not reopen that
	 * notification.
	 */
	private static String lastOpenedPushId;

	private void initErrorReporter() {
		this.errorReporter = ErrorReporter.getInstance(this);
		this.errorReporter.setReportUrl("https://api.mobile-backend.example/applog/error");
		this.errorReporter.setLogLevel(Log.ERROR);
	}

	private void initCrashHandler() {
		// In debug mode no handler is installed, so uncaught exceptions keep the default
		// behaviour.
		if (!isDebugMode()) {
			this.crashHandler = CrashHandler.getInstance(this);
			((CrashHandler) this.crashHandler).setReportUrl("https://api.mobile-backend.example/applog/crash");
			Thread.setDefaultUncaughtExceptionHandler(this.crashHandler);
		}
	}

	private void loadAppConfiguration() {
		// True only when the screen is at least large, the API level is at least Honeycomb, and
		// the isTabletApp resource is set. SGStartupPage uses the same test to pick
		// SGActivityTablet.
		boolean useMobile = isLargeScreen() && isHoneycombOrLater() && getResources().getBoolean(R.bool.isTabletApp);
		boolean debugMode = getResources().getBoolean(R.bool.debug);
		String shopNumber = getResources().getString(R.string.codeBase);
		String serverApiKey = getResources().getString(R.string.serverApiKey);
		String appName = getResources().getString(R.string.appIdentifier);
		String apiUrl = getResources().getString(R.string.apiUrl);

		setConfiguration(serverApiKey, SGClientContentProvider.getContentUri(), shopNumber, debugMode, useMobile, appName, apiUrl);
	}

	public void openPushNotification(String notificationId) {
		// The handler is bound to this activity before openNotification is called.
		PushNotificationHandler pushHandler = AppControllerFactory.getPushHandler();
		pushHandler.setActivity(this);
		pushHandler.openNotification(notificationId);
	}

	/**
	 * @return - true, if a push notification was opened
	 */
	protected boolean checkPushMessage() {
		boolean changeActivityState = false;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String notificationId = extras.getString("telbero");
			if (notificationId != null) {

				// Example: id "42" is opened in onCreate, and the same intent then arrives again
				// through onNewIntent. The match is only logged, and the method returns false.
				if (lastOpenedPushId != null && notificationId.equals(lastOpenedPushId)) {
					Log.i(logTag,
							"checkPushMessage => notification with id: " + notificationId
									+ " was already opened.");
				}
				else {
					// only for easy debugging.
					if (isDebugMode()) {
						Toast
								.makeText(this,
										"checkPushMessage => open push notification with notificationId: "
												+ notificationId, Toast.LENGTH_LONG)
								.show();
					}
					Log.d(logTag,
							"checkPushMessage => open push notification with notificationId: "
									+ notificationId);
					// The id is stored before opening, so it counts as opened even if
					// openNotification throws.
					lastOpenedPushId = notificationId;
					this.openPushNotification(notificationId);
					changeActivityState = true;
				}
			}
			else {
				Log.w(logTag, "checkPushMessage => no notification found with id: " + notificationId);
			}

		}
		else {
			Log.i(logTag, "checkPushMessage => no notification found.");
		}

		return changeActivityState;
	}

	protected void handleDeepLink() {
		Intent intent = getIntent();
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				DeepLinkHandler deepLinkHandler = AppControllerFactory.getDeepLinkHandler();
				deepLinkHandler.setActivity(this);
				deepLinkHandler.handleUri(uri);
			}
		}
	}

	protected void updateAppVersion() {
		String appVersion = null;
		try {
			// If the package lookup fails, appVersion stays null and is still passed to
			// updateAppVersion.
			appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The controller is fetched and bound once, then reused on later calls.
		if (versionController == null) {
			versionController = AppControllerFactory.getVersionController();
			versionController.setActivity(this);
		}

		if (versionController != null) {
			versionController.updateAppVersion(appVersion);
		}
	}

	@Override
	public void onServerConfigApplied(SGServerConfigDialog dialog) {
		updateAppVersion();
	}

	@Override
	public void onServerConfigCanceled(SGServerConfigDialog dialog) {
		// Cancelling the debug server dialog acts like pressing back.
		onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initialize the crash and exception handling system
		initCrashHandler();
		initErrorReporter();
		// set the default values for communication
		loadAppConfiguration();
		// call after loading all content from the xml
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(logTag, "call onNewIntent with intent: " + intent);
		super.onNewIntent(intent);
		// update the intent
		setIntent(intent);
		checkPushMessage();
		handleDeepLink();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
