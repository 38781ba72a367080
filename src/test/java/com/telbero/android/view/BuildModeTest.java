/*
 * Tests the two startup paths of the phone activity. In release mode CrashHandler becomes the
 * default uncaught-exception handler; in debug mode the server config dialog appears. The release
 * test installs a recording handler, starts the activity twice, and checks that a crash is posted
 * and handed on exactly once. The debug test walks the dialog through Apply with new values, a
 * restart that skips the dialog, Apply with an emptied URL, and Cancel. At each step it checks the
 * preferences, the static settings and the version report.
 */
package com.telbero.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.RecordingServer;
import com.telbero.android.lib.controller.CrashHandler;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Each class runs in its own JVM; only the release test installs the crash handler.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildModeTest {

	/** The phone activity as a debug build runs it. */
	public static class DebugSmartphone extends SGActivitySmartphone {
		/**
		 * Forces the debug path without depending on the app's debug resource.
		 */
		@Override
		protected boolean isDebugMode() {
			return true;
		}
	}

	/**
	 * The same preferences AppControllerFactory gives the dialog, so the test sees what Apply
	 * saved.
	 */
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private DebugSmartphone activity;
	private AlertDialog dialog;

	/**
	 * Returns null when the start did not show the dialog.
	 */
	private DialogFragment start() {
		this.activity = Robolectric.setupActivity(DebugSmartphone.class);
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment fragment = (DialogFragment) this.activity.getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog");
		this.dialog = fragment == null ? null : (AlertDialog) fragment.getDialog();
		return fragment;
	}

	private TextView field(int index) {
		// Children 0, 1 and 2 are the URL field, the identifier field and the checkbox, in the
		// order onCreateDialog adds them.
		return (TextView) ((LinearLayout) shadowOf(this.dialog).getView()).getChildAt(index);
	}

	private void click(int button) {
		this.dialog.getButton(button).performClick();
		// Runs the work the click posted, including the listener callback.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void releaseBuildPostsUncaughtExceptionThenHandsItOn() throws Exception {
		List<Throwable> handedOn = new ArrayList<>();
		// Stands in for the platform handler, so the test can see what CrashHandler passes on.
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
		Robolectric.setupActivity(SGActivitySmartphone.class);
		// The activity is started twice, so the check also covers a repeated start.
		Robolectric.setupActivity(SGActivitySmartphone.class);
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		try (RecordingServer server = new RecordingServer()) {
			((CrashHandler) handler).setReportUrl(server.url() + "crash");
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
			String report = server.next(5000);
			// "null" is the missing API key. The body starts with the decoded first line of the
			// stack trace.
			assertTrue(report, report.startsWith("/crash null message=java.lang.IllegalStateException: boom"));
			// uncaughtException waited up to 5 s for the post, then passed the exception on once.
			assertEquals(1, handedOn.size());
		}
	}

	@Test
	public void debugDialogAppliesSettingsForTheVersionReportOrKeepsThemOrActsAsBack() throws Exception {
		// Kept to prove that the debug build leaves the default handler alone.
		Thread.UncaughtExceptionHandler platformHandler = Thread.getDefaultUncaughtExceptionHandler();
		try (RecordingServer server = new RecordingServer()) {
			start();
			// These defaults come from the activity's configuration before any edit.
			assertEquals("http://localhost:8080/", field(0).getText().toString());
			assertEquals("app12989", field(1).getText().toString());
			field(0).setText(server.url());
			field(1).setText("typed-app");
			((CheckBox) field(2)).setChecked(false);
			click(AlertDialog.BUTTON_POSITIVE);
			// The report carries the typed identifier and the activity's key, with version 1.0.
			assertEquals("/appversion app12989-key app_identifier=typed-app&version=1.0", server.next(5000));
			// Unchecking the box saved 0.
			assertEquals(0, this.preferences.getInt("show_server_config_dialog", -1));

			// With 0 saved, the dialog is skipped, yet the saved URL is in force and the version
			// is reported again.
			assertEquals(null, start());
			assertEquals(server.url(), SGServerConfigDialog.getApiServerUrl());
			assertEquals("/appversion app12989-key app_identifier=typed-app&version=1.0", server.next(5000));
			// Only one report per start.
			assertEquals(null, server.next(500));
		}
		assertSame(platformHandler, Thread.getDefaultUncaughtExceptionHandler());

		// Turns the dialog back on for the next start.
		this.preferences.edit().putInt("show_server_config_dialog", 1).apply();
		start();
		field(0).setText("");
		click(AlertDialog.BUTTON_POSITIVE);
		// An emptied URL field leaves the value the activity started with.
		assertEquals("http://localhost:8080/", SGServerConfigDialog.getApiServerUrl());

		start();
		click(AlertDialog.BUTTON_NEGATIVE);
		// Cancel acts like Back and finishes the activity.
		assertTrue(this.activity.isFinishing());
	}
}
