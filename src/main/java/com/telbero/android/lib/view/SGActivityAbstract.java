/*
 * Gives the phone and tablet activities their shared setup. setConfiguration stores the API key
 * and server settings and publishes them through the content provider. startInitialization puts a
 * JavaScript-enabled WebView in the main content container and loads the API server root behind
 * the splash screen. loadUrl and the push overlay then serve the deep-link and push handlers.
 * Subclasses must assign the container, overlay and errorReporter fields before
 * startInitialization or onBackPressed runs, since those methods use them directly.
 */
package com.telbero.android.lib.view;

import android.content.ContentValues;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.telbero.android.app.AppControllerFactory;
import com.telbero.android.lib.controller.ErrorReporter;
import com.telbero.android.lib.controller.VersionController;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

/**
 * Base of the main activities: configuration, the containers of the layout, and the start page
 * in the main content.
 */
public abstract class SGActivityAbstract extends FragmentActivity {

	protected String logTag = getClass().getSimpleName();
	/**
	 * Used by the page-error callback, so it must be set before any page can fail.
	 */
	protected ErrorReporter errorReporter;
	protected Thread.UncaughtExceptionHandler crashHandler;
	protected VersionController versionController;

	protected FrameLayout mainContentContainer;
	protected FrameLayout navigationBarContainer;
	protected FrameLayout menuBarContainer;
	protected FrameLayout scannerContainer;
	protected ViewGroup navigationBarAndContentContainer;
	protected SGSplashScreenContainer splashScreenContainer;
	protected SGInterjectionOverlay interjectionOverlay;

	/**
	 * Held only in memory; VersionController reads it for its header.
	 */
	private String serverApiKey;
	private WebView webView;

	/**
	 * The app's bool resource "debug", looked up by name since this library cannot see the app's R.
	 */
	protected boolean isDebugMode() {
		// getIdentifier returns 0 when the resource is absent, and getBoolean then throws
		// Resources.NotFoundException.
		return getResources().getBoolean(getResources().getIdentifier("debug", "bool", getPackageName()));
	}

	protected boolean isLargeScreen() {
		// The mask keeps only the size bits of screenLayout, so both SCREENLAYOUT_SIZE_LARGE and
		// SCREENLAYOUT_SIZE_XLARGE count as large.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	protected static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	protected void setConfiguration(String serverApiKey, Uri contentUri, String shopNumber, boolean debugMode,
			boolean useMobile, String appIdentifier, String apiServerUrl) {
		this.serverApiKey = serverApiKey;
		// An empty URL or identifier keeps the dialog's current value.
		SGServerConfigDialog.setApiServerUrl(this, apiServerUrl);
		SGServerConfigDialog.setAppIdentifier(appIdentifier);
		// Must come before anything calls AppControllerFactory.getPreferences.
		AppControllerFactory.setContext(getApplicationContext());

		ContentValues configuration = new ContentValues();
		configuration.put("serverApiKey", serverApiKey);
		configuration.put("shopNumber", shopNumber);
		configuration.put("debugMode", debugMode);
		configuration.put("useMobile", useMobile);
		configuration.put("appIdentifier", appIdentifier);
		configuration.put("apiServerUrl", apiServerUrl);
		// Each call replaces the provider's whole stored configuration; the two flags go in as
		// booleans.
		getContentResolver().insert(contentUri, configuration);
	}

	public String getServerApiKey() {
		return this.serverApiKey;
	}

	public SGInterjectionOverlay getInterjectionOverlay() {
		return this.interjectionOverlay;
	}

	protected void startInitialization() {
		// The splash is shown here and hidden by onPageFinished.
		this.splashScreenContainer.setVisibility(View.VISIBLE);
		this.webView = new WebView(this);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page, not only the first, so later navigations hide the
				// splash again.
				splashScreenContainer.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Goes through the level filter, so the report is posted only when Log.ERROR is at
				// or above the reporter's level.
				errorReporter.report(Log.ERROR, "page " + failingUrl + " failed: " + errorCode + " " + description);
			}
		});
		this.mainContentContainer.addView(this.webView);
		loadUrl(SGServerConfigDialog.getApiServerUrl());
	}

	public void loadUrl(String url) {
		// Needs the WebView that startInitialization creates.
		this.webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// While the overlay is visible, Back only hides it and the activity stays. Otherwise Back
		// falls through to the default handling.
		if (this.interjectionOverlay.getVisibility() == View.VISIBLE) {
			this.interjectionOverlay.hide();
		}
		else {
			super.onBackPressed();
		}
	}
}
