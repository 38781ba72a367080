package com.telbero.android.lib.controller.deeplink;

import android.net.Uri;

import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

/**
 * Opens the page of a deep link: host, path and query of the URI, on the API server.
 */
public class DeepLinkHandler {

	private SGActivityAbstract activity;

	public void setActivity(SGActivityAbstract activity) {
		this.activity = activity;
	}

	public void handleUri(Uri uri) {
		String page = uri.getEncodedSchemeSpecificPart().replaceFirst("^//", "");
		this.activity.loadUrl(SGServerConfigDialog.getApiServerUrl() + page);
	}
}
