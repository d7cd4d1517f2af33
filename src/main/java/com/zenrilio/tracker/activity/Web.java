/*
 * Shows a web page whose title and URL come from the "title" and "url" intent extras. JavaScript,
 * DOM storage, databases and geolocation are enabled, with geolocation data kept in the
 * app-private "database" directory. Page navigation and geolocation prompts go to
 * WebUrlOverrideClient and WebGeolocationChromeClient. The back key steps through the page history
 * before leaving the activity.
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

public class Web extends Activity {
	
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.webview);
		
		//退出当前Activity
		findViewById(R.id.button_back).setOnClickListener(new WebFinishClickListener(this));
		
		((TextView) findViewById(R.id.textView_Title)).setText(getIntent().getStringExtra("title"));
		
		webView = (WebView)findViewById(R.id.webView);
		
		//support js
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		
		// getDir creates the directory when it does not yet exist, so the path is valid before it
		// is handed to the geolocation settings.
		String dir = this.getApplicationContext().getDir("database",Context.MODE_PRIVATE).getPath();
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setGeolocationDatabasePath(dir);
		
		webView.requestFocus();
		webView.setWebViewClient(new WebUrlOverrideClient(this));
		webView.setWebChromeClient(new WebGeolocationChromeClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}	

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Once the WebView has no history left, the default back handling runs and closes the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
