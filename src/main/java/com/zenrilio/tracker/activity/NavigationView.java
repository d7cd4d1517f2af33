/*
 * Displays a prepared web page full-screen with a heading and a back button. onCreate reads the
 * "url" and "title" extras, enables JavaScript, storage and geolocation on the WebView, and
 * attaches the view and chrome clients. Only then does it load the page. onKeyDown later uses the
 * same WebView to turn the back key into page-history navigation.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fw.ztx.R;

/**
 * Shows the nearby search that Navigation builds: loads the "url" extra in a WebView, with the
 * "title" extra as the heading.
 */
public class NavigationView extends Activity {

	/**
	 * Kept as a field because onKeyDown needs it after onCreate has returned.
	 */
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.navigationview);

		findViewById(R.id.button_back).setOnClickListener(new NavigationViewFinishClickListener(this));

		((TextView) findViewById(R.id.textView_Title)).setText(getIntent().getStringExtra("title"));

		webView = (WebView) findViewById(R.id.webView);

		// Map pages need JavaScript and DOM storage.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		// Geolocation permissions are stored in the app-private "database" directory.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationEnabled(true);
		// The path comes from Context.getDir, which creates the private directory if needed, so it
		// exists before the WebView writes to it.
		webSettings.setGeolocationDatabasePath(dir);

		webView.requestFocus();
		// Both clients are installed before loadUrl, so they already handle the very first page
		// load.
		webView.setWebViewClient(new NavigationWebViewClient(this));
		webView.setWebChromeClient(new NavigationChromeClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first, and closes the screen only on the first page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
