/*
 * On every camera change of the Monitoring map, moves the centre back to the followed position:
 * the user's own position when selectionState is 1, the device's when it is 2, and nothing
 * otherwise.
 */
package com.zenrilio.tracker.activity;

import com.fw.map.GeoPoint;
import com.fw.map.MapListeners;
import com.fw.map.FMapStatus;

class MonitoringCameraListener implements MapListeners.CameraChangeListener {
	final Monitoring monitoring;

	MonitoringCameraListener(final Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	@Override
	public void onMapStatusChanged(FMapStatus status) {
		GeoPoint position = null;
		if (monitoring.selectionState == 1) {
			position = monitoring.myPosition;
		} else if (monitoring.selectionState == 2) {
			position = monitoring.devicePosition;
		}
		// keep the map centred on the followed position
		if (position != null
				&& (Math.abs(position.getLatitude()
						- status.getCenter().getLatitude()) > 0.00001 || Math
						.abs(position.getLongitude()
								- status.getCenter().getLongitude()) > 0.00001)) {
			// 0.00001 degrees is about 1.1 m of latitude. Only the centre is set on the new
			// status, and drifts below that in both axes leave the map alone.
			FMapStatus targetStatus = new FMapStatus();
			targetStatus.setCenter(position);
			monitoring.mapView.setMapStatus(targetStatus);
		}
	}
}
