// Stand-in for Baidu's LocationClient. While started it follows Android's GPS provider (the last
// known position first, on the main looper) every scan span and hands each position to the
// listeners in the coordinate type of the option: "bd09ll", "gcj02" or "wgs84".
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.CoordinateShift;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private LocationManager locationManager;
	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (locationManager != null)
			return;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
			return;
		try {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(0, option.scanSpan), 0f, gpsListener,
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

	public void stop() {
		if (locationManager != null) {
			locationManager.removeUpdates(gpsListener);
			locationManager = null;
		}
	}

	/** Stand-in read: whether the client follows the phone's position. */
	public boolean isStarted() {
		return locationManager != null;
	}

	private void deliver(Location location) {
		if (locationManager == null || location == null)
			return;
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		if (!"wgs84".equalsIgnoreCase(option.coorType)) {
			double[] gcj = CoordinateShift.wgsToGcj(latitude, longitude);
			latitude = gcj[0];
			longitude = gcj[1];
			if ("bd09ll".equalsIgnoreCase(option.coorType)) {
				// The published GCJ-02 to BD-09 step.
				double z = Math.sqrt(longitude * longitude + latitude * latitude) + 0.00002 * Math.sin(latitude * X_PI);
				double theta = Math.atan2(latitude, longitude) + 0.000003 * Math.cos(longitude * X_PI);
				longitude = z * Math.cos(theta) + 0.0065;
				latitude = z * Math.sin(theta) + 0.006;
			}
		}
		BDLocation fix = new BDLocation();
		fix.set(latitude, longitude, location.hasAccuracy() ? location.getAccuracy() : 0f, option.coorType);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
			listener.onReceiveLocation(fix);
	}
}
