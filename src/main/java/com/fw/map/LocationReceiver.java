/*
 * Receives Baidu location fixes for BaiduMapFragment. It stores the latest fix, draws it on the
 * location layer with the sensor heading, and passes it on as a BD-09 GeoPoint.
 */
package com.fw.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;

class LocationReceiver implements BDLocationListener {
	final BaiduMapFragment owner;

	LocationReceiver(BaiduMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Fixes within 1e-8 degrees of 0,0 in both latitude and longitude are ignored.
		if (location == null || (location.getLatitude() < 0.00000001 && location.getLatitude() > -0.00000001
				&& location.getLongitude() < 0.00000001 && location.getLongitude() > -0.00000001)) {
			return;
		}
		// Kept even before the map exists, when baiduMap is still null.
		owner.lastLocation = location;
		// The location layer shows the fix with the compass heading.
		if (owner.baiduMap != null) {
			// The accuracy circle uses the fix's radius, and the heading comes from
			// OrientationSensorListener.
			owner.baiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
					.direction(owner.currentDirection).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build());
		}
		// The client was asked for bd09ll, so the point is BD-09.
		if (owner.myLocationListener != null) {
			owner.myLocationListener.onMyLocationChanged(new GeoPoint(3, location.getLatitude(), location.getLongitude()));
		}
	}
}
