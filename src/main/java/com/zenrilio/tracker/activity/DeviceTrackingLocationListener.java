/*
 * Handles the user's position fixes for the tracking screen and drops empty ones. A kept fix is
 * stored in DeviceTracking.myLocation. While tracking is running, it then either fits or recenters
 * the map, redraws the route and refreshes the distance.
 */
package com.zenrilio.tracker.activity;

import com.fw.map.GeoPoint;

class DeviceTrackingLocationListener implements com.fw.map.MapListeners.MyLocationListener {

    final DeviceTracking tracking;

    DeviceTrackingLocationListener(DeviceTracking tracking) {
        this.tracking = tracking;
    }

    @Override
    public void onMyLocationChanged(GeoPoint position) {
        // A fix is rejected when it is null or within 1e-8 degrees of 0,0 on both axes, which also
        // covers an exact 0,0. For example, (0.000000005, -0.000000002) is dropped.
        if (position == null
                || (position.getLatitude() == 0 && position.getLongitude() == 0)
                || (position.getLatitude() < 0.00000001 && position.getLongitude() < 0.00000001
                        && position.getLatitude() > -0.00000001 && position.getLongitude() > -0.00000001)) {
            return;
        }
        // The fix is stored even when tracking is not running, so the camera listener can follow
        // it later.
        tracking.myLocation = position;
        if (tracking.running) {
            // With followMode 0 the map is fitted only on the first fix after resume. With 1 it
            // recenters on the user.
            if (tracking.followMode == 0 && tracking.resumed) {
                tracking.fitMap();
            } else if (tracking.followMode == 1) {
                com.fw.map.FMapStatus status = new com.fw.map.FMapStatus();
                status.setCenter(tracking.myLocation);
                tracking.mapFragment.setMapStatus(status);
            }
            // Every fix handled while running clears resumed, so fitMap runs at most on the first
            // fix after it was set.
            tracking.resumed = false;
            tracking.drawRoute();
            tracking.updateDistance();
        }
    }

}
