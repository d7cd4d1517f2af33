/*
 * Chrome client for the NavigationView web page. It grants every origin's geolocation request at
 * once without retaining the grant, then lets the default handling run.
 */
package com.zenrilio.tracker.activity;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

class NavigationChromeClient extends WebChromeClient {
	final NavigationView navigationView;

	NavigationChromeClient(final NavigationView navigationView) {
		this.navigationView = navigationView;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		callback.invoke(origin, true, false);
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}

}
