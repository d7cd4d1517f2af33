/*
 * Receives the phone's own map location and stores usable fixes on Monitoring as myPosition. While
 * the activity is resumed, it also moves the map to match the current selection state.
 */
package com.zenrilio.tracker.activity;

import com.fw.map.GeoPoint;
import com.fw.map.MapListeners;
import com.fw.map.FMapStatus;

class LocationChangeListener implements
		MapListeners.MyLocationListener {
	final Monitoring monitoring;

	LocationChangeListener(final Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	@Override
	public void onMyLocationChanged(GeoPoint point) {
		// ignore fixes at or near (0, 0)
		if (point != null
				&& (point.getLatitude() != 0.0 || point.getLongitude() != 0.0)
				&& !(point.getLatitude() < 1.0E-8
						&& point.getLongitude() < 1.0E-8
						&& point.getLatitude() > -1.0E-8 && point
						.getLongitude() > -1.0E-8)) {
			monitoring.myPosition = point;
			if (monitoring.resumed) {
				// State 0 fits all devices, but only while started is set. State 1 recentres on
				// the phone. Because started is cleared after any resumed fix, the fit-all happens
				// only on the first fix.
				if (monitoring.selectionState == 0 && monitoring.started) {
					monitoring.fitAllDevices();
				} else if (monitoring.selectionState == 1) {
					FMapStatus status = new FMapStatus();
					status.setCenter(monitoring.myPosition);
					monitoring.mapView.setMapStatus(status);
				}
				monitoring.started = false;
			}
		}
	}
}
