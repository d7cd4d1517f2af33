// Stand-in for Google Maps' MapsInitializer: remembers the application context, which maps whose
// fragment has no view yet use for their view size.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
	static Context applicationContext;

	private MapsInitializer() {
	}

	public static synchronized void initialize(Context context) {
		if (context != null)
			applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
