/*
 * Asks the user, in a dialog that shows the requesting origin, whether a web page may use
 * geolocation. OK grants access and Cancel refuses it.
 */
package com.zenrilio.tracker.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

class WebGeolocationChromeClient extends WebChromeClient {
	final Web web;
	
	WebGeolocationChromeClient(Web web) {
		this.web = web;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The last argument, false, tells WebView not to remember the decision, so the
				// origin is asked again next time.
				callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
			}
		};
		// The dialog cannot be cancelled, so the callback is only answered through one of the two
		// buttons.
		new AlertDialog.Builder(web)
				.setMessage(origin)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, answer)
				.setNegativeButton(android.R.string.cancel, answer)
				.create().show();
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}
 
}
