/*
 * Web client that keeps every link inside the NavigationView web view: it loads the URL itself and
 * reports the navigation as handled.
 */
package com.zenrilio.tracker.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class NavigationWebViewClient extends WebViewClient {

	final NavigationView navigationView;

	NavigationWebViewClient(final NavigationView navigationView) {
		this.navigationView = navigationView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
