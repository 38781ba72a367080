/*
 * Creates a new push, deep-link or version controller on every call and hands out the default
 * shared preferences for the context stored by setContext. Because each getter returns a fresh
 * instance, a setting made on one controller is not seen by the next one. getPreferences reads the
 * stored context, so setContext must have run first.
 */
package com.telbero.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telbero.android.lib.controller.VersionController;
import com.telbero.android.lib.controller.deeplink.DeepLinkHandler;
import com.telbero.android.lib.controller.push.PushNotificationHandler;

/**
 * Creates the app's controllers and gives access to its preferences.
 */
public class AppControllerFactory {

	/**
	 * Set by SGActivityAbstract.setConfiguration with the application context, and read by every
	 * getPreferences call.
	 */
	private static Context context;

	public static void setContext(Context applicationContext) {
		context = applicationContext;
	}

	public static PushNotificationHandler getPushHandler() {
		return new PushNotificationHandler();
	}

	public static DeepLinkHandler getDeepLinkHandler() {
		return new DeepLinkHandler();
	}

	public static VersionController getVersionController() {
		return new VersionController();
	}

	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
