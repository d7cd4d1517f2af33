// Stand-in for AMap's AMapLocationClient. While started it follows Android's GPS provider (the
// last known position first, on the main looper) and hands each position on in GCJ-02, as AMap
// reports positions inside China.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private LocationManager locationManager;
	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		if (locationManager != null)
			return;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
			return;
		try {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f, gpsListener,
					Looper.getMainLooper());
			locationManager = manager;
			final Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(last);
					}
				});
			}
		} catch (SecurityException e) {
			// Without the location permission no fix arrives, as on a phone.
		} catch (IllegalArgumentException e) {
			// No GPS provider on this phone.
		}
	}

	public void stopLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(gpsListener);
			locationManager = null;
		}
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private void deliver(Location location) {
		if (locationManager == null || listener == null || location == null)
			return;
		AMapLocation fix = new AMapLocation(location);
		double[] gcj = CoordinateShift.wgsToGcj(location.getLatitude(), location.getLongitude());
		fix.setLatitude(gcj[0]);
		fix.setLongitude(gcj[1]);
		listener.onLocationChanged(fix);
	}
}
