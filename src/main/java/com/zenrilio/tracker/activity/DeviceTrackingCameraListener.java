/*
 * Runs on every map camera change and pulls the center back onto the point DeviceTracking is
 * following. It reads followMode, myLocation and carLocation from the activity each time it is
 * called, so a mode switch takes effect on the next camera change. Mode 0 and any other value
 * leave the camera alone.
 */
package com.zenrilio.tracker.activity;

import com.fw.map.GeoPoint;

/**
 * Keeps the camera on a followed point: followMode 1 follows myLocation, 2 follows carLocation,
 * and other values leave it free.
 */
class DeviceTrackingCameraListener implements com.fw.map.MapListeners.CameraChangeListener {

    final DeviceTracking tracking;

    DeviceTrackingCameraListener(DeviceTracking tracking) {
        this.tracking = tracking;
    }

    @Override
    public void onMapStatusChanged(com.fw.map.FMapStatus mapStatus) {
        GeoPoint point = null;
        if (tracking.followMode == 1) {
            point = tracking.myLocation;
        } else if (tracking.followMode == 2) {
            point = tracking.carLocation;
        }
        // A null point means free mode or no fix yet, and nothing happens. Otherwise the camera is
        // moved only when either axis is more than 0.00001 degrees off. For example, a latitude
        // gap of 0.00002 recenters, but 0.000005 does not, so a camera already on the point is not
        // set again.
        if (point != null
                && (Math.abs(point.getLatitude() - mapStatus.getCenter().getLatitude()) > 0.00001 || Math
                        .abs(point.getLongitude() - mapStatus.getCenter().getLongitude()) > 0.00001)) {
            com.fw.map.FMapStatus status = new com.fw.map.FMapStatus();
            status.setCenter(point);
            tracking.mapFragment.setMapStatus(status);
        }
    }

}
