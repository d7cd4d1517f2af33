/*
 * Runs on each camera change in the zone editor. In follow modes it snaps the center back to the
 * followed location. It redraws the radius circle when the status zoom differs from the stored
 * zoomLevel.
 */
package com.zenrilio.tracker.activity;

import com.fw.map.GeoPoint;

/**
 * followMode 1 keeps the camera on the user and 2 on the device; 0 leaves it free.
 */
class DeviceZonePointCameraListener implements com.fw.map.MapListeners.CameraChangeListener {

    final DeviceZonePoint point;

    DeviceZonePointCameraListener(DeviceZonePoint point) {
        this.point = point;
    }

    @Override
    public void onMapStatusChanged(com.fw.map.FMapStatus mapStatus) {
        GeoPoint location = null;
        if (point.followMode == 1) {
            location = point.personLocation;
        } else if (point.followMode == 2) {
            location = point.deviceLocation;
        }
        // A null location means free mode or no fix yet. Otherwise a gap of more than 0.00001
        // degrees on either axis recenters. For example, 0.00002 recenters and 0.000005 does not.
        if (location != null && (Math.abs(location.getLatitude() - mapStatus.getCenter().getLatitude()) > 0.00001 || Math.abs(location.getLongitude() - mapStatus.getCenter().getLongitude()) > 0.00001)) {
            mapStatus = new com.fw.map.FMapStatus();
            mapStatus.setCenter(location);
            point.mapFragment.setMapStatus(mapStatus);
        }
        if (point.zoomLevel != mapStatus.getZoom()) {
            point.updateRadiusCircle();
        }
    }

}
