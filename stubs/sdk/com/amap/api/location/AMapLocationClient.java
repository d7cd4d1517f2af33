// Stand-in for AMap's AMapLocationClient. While started it follows Android's GPS provider (see
// GpsFeed) and hands each position on in GCJ-02, as AMap reports positions inside China.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

import mapstub.CoordinateShift;
import mapstub.GpsFeed;

public class AMapLocationClient {
	private final Context context;
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private final GpsFeed feed = new GpsFeed(new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	});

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
		// Only the option's interval reaches the feed; its location mode is ignored, while AMap
		// chooses between network and satellite positioning by it.
		feed.start(context, option.getInterval());
	}

	public void stopLocation() {
		feed.stop();
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private void deliver(Location location) {
		if (!feed.isOn() || listener == null || location == null)
			return;
		AMapLocation fix = new AMapLocation(location);
		double[] gcj = CoordinateShift.wgsToGcj(location.getLatitude(), location.getLongitude());
		fix.setLatitude(gcj[0]);
		fix.setLongitude(gcj[1]);
		listener.onLocationChanged(fix);
	}
}
