/*
 * Posts the app identifier and a version string as a form to the API server's "appversion" path on
 * a background thread, sending the activity's API key as a header. setActivity must be called
 * first, because updateAppVersion reads the key from the activity.
 */
package com.telbero.android.lib.controller;

import android.util.Log;

import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Reports the installed app version to the API server.
 */
public class VersionController {

	protected String logTag = getClass().getSimpleName();
	private SGActivityAbstract activity;

	public void setActivity(SGActivityAbstract activity) {
		this.activity = activity;
	}

	public void updateAppVersion(final String version) {
		// The URL, key and identifier are captured on the calling thread, so a post already
		// started is not affected by later changes to the dialog settings.
		final String url = SGServerConfigDialog.getApiServerUrl() + "appversion";
		final String apiKey = this.activity.getServerApiKey();
		final String appIdentifier = SGServerConfigDialog.getAppIdentifier();
		new Thread(() -> {
			try {
				// String.valueOf turns a null version into the text "null". A server reply of 400
				// or more arrives as an IOException and is only logged.
				ErrorReporter.post(url, "app_identifier=" + URLEncoder.encode(appIdentifier, "UTF-8")
						+ "&version=" + URLEncoder.encode(String.valueOf(version), "UTF-8"), apiKey);
			} catch (IOException e) {
				Log.w(this.logTag, "updateAppVersion => " + url + " failed", e);
			}
		}).start();
	}
}
