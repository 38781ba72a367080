/*
 * Tests the running main screen. Launch picks phone or tablet by screen size and disables the
 * other variant, and the layout and splash behave as expected. The content provider returns the
 * configuration, and failed pages are reported at error level only. Pushes open once in the
 * overlay, where Back closes them, and deep links load the matching page. Helpers find views by
 * their variant-suffixed ids through StartApp.view and read what each WebView last loaded through
 * its shadow.
 */
package com.telbero.android.view;

import static com.telbero.android.StartApp.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.telbero.android.RecordingServer;
import com.telbero.android.StartApp;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.ErrorReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The server URL the tests expect the app to be configured with.
	 */
	private static final String API = "http://localhost:8080/";

	private static ShadowWebView webView(SGActivityMain activity, String container) {
		// Each container holds its WebView as its first child.
		return shadowOf((WebView) view(activity, container).getChildAt(0));
	}

	private static String overlayUrl(SGActivityMain activity) {
		// Returns null while the overlay is hidden, so a test can tell shown from closed even
		// though the hidden WebView still holds its last URL.
		return view(activity, "sgPushOverlayContainer").getVisibility() == View.VISIBLE
				? webView(activity, "sgPushOverlayContainer").getLastLoadedUrl() : null;
	}

	private static void assertMainScreen(Class<?> started, Class<?> disabled) throws Exception {
		SGActivityMain activity = (SGActivityMain) StartApp.launch();
		assertEquals(started, activity.getClass());
		// The variant not chosen must have its component disabled.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(activity, disabled)));
		// The scanner must be hidden while both bars show.
		assertEquals(View.GONE, view(activity, "flScanner").getVisibility());
		assertTrue(view(activity, "flNavigationBar").isShown() && view(activity, "flMenuBar").isShown());
		View splash = view(activity, "sgSplashScreenContainer");
		assertTrue(splash.isShown());
		assertEquals(API, webView(activity, "flMainContent").getLastLoadedUrl());
		// A simulated page finish must hide the splash.
		webView(activity, "flMainContent").getWebViewClient().onPageFinished(null, API);
		assertEquals(View.GONE, splash.getVisibility());
		// Reads back what setConfiguration inserted; try-with-resources closes the cursor.
		try (Cursor cursor = activity.getContentResolver().query(SGClientContentProvider.getContentUri(), null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals(API, cursor.getString(cursor.getColumnIndexOrThrow("apiServerUrl")));
			assertEquals("12989", cursor.getString(cursor.getColumnIndexOrThrow("shopNumber")));
		}
	}

	@Test
	public void launchOpensMainScreenOfPhoneOrTablet() throws Exception {
		assertMainScreen(SGActivitySmartphone.class, SGActivityTablet.class);
		// The xlarge qualifier makes launch pick the tablet activity.
		RuntimeEnvironment.setQualifiers("xlarge");
		assertMainScreen(SGActivityTablet.class, SGActivitySmartphone.class);
	}

	@Test
	public void failedPageIsReportedAtErrorLevelOnly() throws Exception {
		SGActivitySmartphone activity = Robolectric.setupActivity(SGActivitySmartphone.class);
		try (RecordingServer server = new RecordingServer()) {
			ErrorReporter.getInstance(activity).setReportUrl(server.url() + "error");
			// This message is below the level, and the later server.next(500) returning null shows
			// that it was never posted.
			ErrorReporter.getInstance(activity).report(Log.WARN, "below the log level");
			// The error code and description are only echoed into the expected message.
			webView(activity, "flMainContent").getWebViewClient().onReceivedError(null, -2, "host lookup", API);
			assertEquals("/error null message=page " + API + " failed: -2 host lookup", server.next(5000));
			assertNull(server.next(500));
		}
	}

	@Test
	public void pushOpensOnceInOverlayAndBackClosesIt() {
		ActivityController<SGActivitySmartphone> controller = Robolectric.buildActivity(SGActivitySmartphone.class,
				new Intent().putExtra("telbero", "7")).setup();
		SGActivitySmartphone activity = controller.get();
		// A "telbero" extra of 7 opens API plus "push/7" in the overlay.
		assertEquals(API + "push/7", overlayUrl(activity));
		activity.onBackPressed();
		assertNull(overlayUrl(activity));
		// A new intent with the same id must not reopen the overlay.
		controller.newIntent(new Intent().putExtra("telbero", "7"));
		assertNull(overlayUrl(activity));
		// A different id opens its own page.
		controller.newIntent(new Intent().putExtra("telbero", "8"));
		assertEquals(API + "push/8", overlayUrl(activity));
	}

	@Test
	public void deepLinkOpensMatchingPage() {
		SGActivitySmartphone activity = Robolectric.buildActivity(SGActivitySmartphone.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("telbero12989://item/42?c=1"))).setup().get();
		assertEquals(API + "item/42?c=1", webView(activity, "flMainContent").getLastLoadedUrl());
	}
}
