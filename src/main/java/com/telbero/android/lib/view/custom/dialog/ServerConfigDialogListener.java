package com.telbero.android.lib.view.custom.dialog;

/**
 * Told by {@link SGServerConfigDialog} whether its settings were applied or cancelled.
 */
public interface ServerConfigDialogListener {

	void onServerConfigApplied(SGServerConfigDialog dialog);

	void onServerConfigCanceled(SGServerConfigDialog dialog);
}
