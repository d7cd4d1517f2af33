// Stand-in for Baidu's SDKInitializer: keeps the application context the other stand-ins work
// with (the geocoder). The map fragment stand-in calls it when its view is made.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
	private static Context applicationContext;

	private SDKInitializer() {
	}

	public static synchronized void initialize(Context context) {
		if (context != null)
			applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Stand-in: the context given to initialize, or null. */
	public static synchronized Context getContext() {
		return applicationContext;
	}
}
