// Stand-in for AMap's MapsInitializer: remembers the application context. The real call may fail
// with a RemoteException, so the signature keeps it.
package com.amap.api.maps;

import android.content.Context;
import android.os.RemoteException;

public final class MapsInitializer {
	static Context applicationContext;

	private MapsInitializer() {
	}

	public static synchronized void initialize(Context context) throws RemoteException {
		if (context != null)
			applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
