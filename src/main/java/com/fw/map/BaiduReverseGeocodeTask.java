/*
 * Starts a Baidu reverse geocode for one point on each run. A fresh GeoCoder is made every time,
 * and its answer reaches the owner's geoCoderResultListener, which passes the address on through
 * the owner's geocodeHandler.
 */
package com.fw.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

class BaiduReverseGeocodeTask implements Runnable {
	final BaiduMapFragment owner;
	private final GeoPoint point;

	BaiduReverseGeocodeTask(BaiduMapFragment owner, GeoPoint point) {
		this.owner = owner;
		this.point = point;
	}

	@Override
	public void run() {
		// Baidu's geocoder takes the BD-09 point; its answer goes to geoCoderResultListener.
		GeoCoder geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(owner.geoCoderResultListener);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(point.getLatitude(), point.getLongitude())));
	}
}
