// Stand-in for Baidu's LocationClient. While started it follows Android's GPS provider every scan
// span (see GpsFeed) and hands each position to the listeners in the coordinate type of the option:
// "bd09ll", "gcj02" or "wgs84".
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

import mapstub.CoordinateShift;
import mapstub.GpsFeed;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final GpsFeed feed = new GpsFeed(new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	});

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
		feed.start(context, Math.max(0, option.scanSpan));
	}

	public void stop() {
		feed.stop();
	}

	private void deliver(Location location) {
		if (!feed.isOn() || location == null)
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
