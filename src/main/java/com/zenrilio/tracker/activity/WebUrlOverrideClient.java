/*
 * Keeps link navigation inside the WebView by loading each requested URL in the same view.
 */
package com.zenrilio.tracker.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebUrlOverrideClient extends WebViewClient {
	final Web web;
	
	WebUrlOverrideClient(Web web) {
		this.web = web;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true means the load was handled here, so no outside app is asked to open it.
		return true;
	}
}
