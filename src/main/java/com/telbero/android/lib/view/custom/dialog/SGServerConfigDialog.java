/*
 * Holds the API server URL and app identifier in static fields shared across the app, and shows a
 * debug dialog for editing them. Apply saves both fields and the show-again choice in the default
 * preferences, updates the static values, then calls back the hosting activity. Cancel and Back
 * reach onCancel, which tells the activity. The hosting activity must implement
 * ServerConfigDialogListener for getListener's cast to work.
 */
package com.telbero.android.lib.view.custom.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbero.android.app.AppControllerFactory;

/**
 * Debug dialog that sets the API server URL and app identifier. It holds both values for the app;
 * an empty value leaves the current one.
 */
public class SGServerConfigDialog extends DialogFragment {

	/**
	 * Both are empty until set, so a URL built from apiServerUrl before setup is just its suffix,
	 * such as "push/7".
	 */
	private static String apiServerUrl = "";
	private static String appIdentifier = "";

	/**
	 * The context argument is not used.
	 */
	public static void setApiServerUrl(Context context, String url) {
		if (!TextUtils.isEmpty(url)) {
			apiServerUrl = url;
		}
	}

	public static String getApiServerUrl() {
		return apiServerUrl;
	}

	public static void setAppIdentifier(String identifier) {
		if (!TextUtils.isEmpty(identifier)) {
			appIdentifier = identifier;
		}
	}

	public static String getAppIdentifier() {
		return appIdentifier;
	}

	private ServerConfigDialogListener getListener() {
		// The cast throws ClassCastException when the activity does not implement the listener.
		return (ServerConfigDialogListener) getActivity();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context context = getActivity();
		final EditText urlField = new EditText(context);
		urlField.setHint("API server URL");
		// The fields are prefilled with the current values, so applying without edits keeps them.
		urlField.setText(apiServerUrl);
		final EditText identifierField = new EditText(context);
		identifierField.setHint("App identifier");
		identifierField.setText(appIdentifier);
		final CheckBox showOnNextStart = new CheckBox(context);
		showOnNextStart.setText("Show on next start");
		// Checked by default. Unchecking stores 0 under show_server_config_dialog, which
		// BuildModeTest expects to skip the dialog on the next start.
		showOnNextStart.setChecked(true);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(urlField);
		layout.addView(identifierField);
		layout.addView(showOnNextStart);

		return new AlertDialog.Builder(context)
				.setTitle("Server configuration")
				.setView(layout)
				.setPositiveButton("Apply", (dialog, which) -> {
					String url = urlField.getText().toString();
					String identifier = identifierField.getText().toString();
					// The preferences receive the typed text even when it is empty, while the
					// setters below ignore empty text. So an emptied field is saved as "", but the
					// running value stays.
					AppControllerFactory.getPreferences().edit()
							.putString("sg_api_server_url", url)
							.putString("sg_app_identifier", identifier)
							.putInt("show_server_config_dialog", showOnNextStart.isChecked() ? 1 : 0)
							.apply();
					setApiServerUrl(context, url);
					setAppIdentifier(identifier);
					// Runs after the static values change, so the listener already sees the new
					// settings.
					getListener().onServerConfigApplied(this);
				})
				.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
				.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The Cancel button's dialog.cancel() lands here, as Back does, so both report a
		// cancellation.
		super.onCancel(dialog);
		getListener().onServerConfigCanceled(this);
	}
}
