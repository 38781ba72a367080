package com.telbero.android.lib.view.custom.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Shows a page, such as an opened push notification, in its own WebView over the main screen.
 */
public class SGInterjectionOverlay extends FrameLayout {

	private final WebView webView;

	public SGInterjectionOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.webView = new WebView(context);
		addView(this.webView);
	}

	public void show(String url) {
		this.webView.loadUrl(url);
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
