/*
 * Takes the user's position fixes in the zone editor and drops empty ones, using the same 1e-8
 * degree test around 0,0 as the tracking screen. A kept fix is stored as personLocation. In free
 * mode the map is then fitted to all locations once, while follow mode 1 recenters on the user.
 */
package com.zenrilio.tracker.activity;

import com.fw.map.GeoPoint;

class DeviceZonePointLocationListener implements com.fw.map.MapListeners.MyLocationListener {

    final DeviceZonePoint point;

    DeviceZonePointLocationListener(DeviceZonePoint point) {
        this.point = point;
    }

    @Override
    public void onMyLocationChanged(GeoPoint position) {
        if (position == null
                || (position.getLatitude() == 0 && position.getLongitude() == 0)
                || (position.getLatitude() < 0.00000001 && position.getLongitude() < 0.00000001
                        && position.getLatitude() > -0.00000001 && position.getLongitude() > -0.00000001)) {
            return;
        }

        point.personLocation = position;
        if (point.followMode == 0 && point.autoFitPending) {
            point.showAllLocations();
        } else if (point.followMode == 1) {
            com.fw.map.FMapStatus status = new com.fw.map.FMapStatus();
            status.setCenter(point.personLocation);
            point.mapFragment.setMapStatus(status);
        }
        // autoFitPending is cleared after every accepted fix, whatever the mode, so
        // showAllLocations runs at most for the first fix after the flag is set.
        point.autoFitPending = false;
    }

}
