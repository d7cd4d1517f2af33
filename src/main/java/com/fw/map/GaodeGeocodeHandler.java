/*
 * Delivers the Gaode view's geocode results on the Looper this handler was built on.
 * GaodeReverseGeocodeTask posts the first address line as msg.obj, and this passes it to
 * mapView.geocodeListener when one is set.
 */
package com.fw.map;

import android.os.Handler;
import android.os.Message;

class GaodeGeocodeHandler extends Handler {
	final GaodeMapView mapView;

	GaodeGeocodeHandler(final GaodeMapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			if (mapView.geocodeListener != null) {
				// msg.obj must be a String or null. Any other type throws ClassCastException,
				// which the catch below logs and swallows.
				mapView.geocodeListener.onGeocodeResult((String) msg.obj);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
