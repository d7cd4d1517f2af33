/*
 * Handler that, on any message, reports the map view's current status to its status listener,
 * logging it first when debug logging is on.
 */
package com.fw.map;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fw.gps.util.DebugConfig;

class StatusHandler extends Handler {
	final GaodeMapView mapView;

	StatusHandler(final GaodeMapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public void handleMessage(final Message msg) {
		if (DebugConfig.getInstance(mapView.context).logEnabled) {
			Log.i("MapView", "GDMapView.OnFMapStatusChanged:"
					+ mapView.mapStatus.toString());
		}
		// The listener may be unset, and then only the log line runs.
		if (mapView.fMapStatusListener != null) {
			mapView.fMapStatusListener.onMapStatusChanged(mapView.mapStatus);
		}
	}
}
