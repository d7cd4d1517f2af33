// Stand-in for Google Play services' GooglePlayServicesUtil. The stand-in maps below are always
// present, so the services count as available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		// The context is ignored; Google's check can also return codes such as SERVICE_MISSING.
		return ConnectionResult.SUCCESS;
	}
}
