/*
 * The Baidu view's end of the geocode path: GeoCoderResultListener posts the address string here,
 * and any exception, including one thrown by the listener itself, is printed and swallowed.
 */
package com.fw.map;

import android.os.Handler;
import android.os.Message;

class GeocodeHandler extends Handler {
	final BaiduMapFragment owner;

	GeocodeHandler(BaiduMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			// msg.obj holds the address. Without a listener the result is dropped.
			if (owner.geocodeListener != null)
				owner.geocodeListener.onGeocodeResult((String) msg.obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
