/*
 * Passes a message's String obj to the fragment's geocode listener when one is set; exceptions,
 * including a failed cast, are only printed.
 */
package com.fw.map;

import android.os.Handler;
import android.os.Message;

class GeocodeResultHandler extends Handler {
	final GoogleMapFragment owner;

	GeocodeResultHandler(GoogleMapFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			if (owner.geocodeListener != null)
				owner.geocodeListener.onGeocodeResult((String) msg.obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
