/*
 * The Baidu GeoCoder callback, held by BaiduMapFragment as geoCoderResultListener. Reverse results
 * travel through owner.geocodeHandler so that GeocodeHandler calls the geocode listener.
 */
package com.fw.map;

import android.os.Message;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class GeoCoderResultListener implements OnGetGeoCoderResultListener {
	final BaiduMapFragment owner;

	GeoCoderResultListener(BaiduMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Only addresses are looked up, never positions.
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Nothing is sent when no address was found, so the listener is not called.
		if (result != null && result.getAddress() != null && result.getAddress().length() > 0) {
			// A bare Message with what 0 is enough, because the handler reads only obj.
			Message msg = new Message();
			msg.obj = result.getAddress();
			owner.geocodeHandler.sendMessage(msg);
		}
	}
}
