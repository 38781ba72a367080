/*
 * Robolectric harness that starts the app the way the launcher does and saves a screenshot of the
 * first screen. launch runs the startup page, reads which activity it started, and creates that
 * activity. view finds a layout view by its base id plus the variant suffix. start takes the
 * screen qualifier from the "screen" system property, marks the page as loaded so the splash
 * hides, draws the window, and writes a PNG under target.
 */
package com.telbero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telbero.android.view.SGStartupPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Example, not part of the test run: Robolectric hosts the app as a device would (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Sends the launcher intent to the startup page and creates the activity that it started.
	 */
	public static Activity launch() throws ClassNotFoundException {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup drives the startup page through create, start and resume, where it starts the next
		// activity. The shadow records that intent instead of launching it.
		Intent started = shadowOf(Robolectric.buildActivity(SGStartupPage.class, launcher).setup().get()).getNextStartedActivity();
		// The activity class is resolved from the started intent's component name, so either
		// variant can be created here.
		return Robolectric.buildActivity(
				Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
	}

	/**
	 * The view whose id is the name plus the activity's variant, Smartphone or Tablet.
	 */
	public static ViewGroup view(Activity activity, String name) {
		// For SGActivityTablet and "flMainContent" the id is "flMainContentTablet". A class name
		// without "SGActivity" in it is appended whole.
		String id = name + activity.getClass().getSimpleName().replace("SGActivity", "");
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	@Test
	public void start() throws Exception {
		// Running with -Dscreen=xlarge gives the tablet layout; the default is "normal".
		String screen = System.getProperty("screen", "normal");
		RuntimeEnvironment.setQualifiers(screen);
		Activity activity = launch();

		WebView webView = (WebView) view(activity, "flMainContent").getChildAt(0);
		String url = shadowOf(webView).getLastLoadedUrl();
		// Simulates the end of the first page load, which hides the splash as a real load would.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		// Runs the posted main-thread work so the screen is settled before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View window = activity.getWindow().getDecorView();
		// The bitmap takes its size from the laid-out decor view.
		Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screenshot));
		try (FileOutputStream out = new FileOutputStream("target/screenshot-" + screen + ".png")) {
			// PNG is lossless, so the quality value of 100 is ignored.
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(activity.getClass().getSimpleName() + " loaded " + url);
	}
}
