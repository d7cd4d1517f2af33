/*
 * Draws the radius circle as soon as the map reports it has loaded, so the circle shows without
 * waiting for a seek bar or camera change.
 */
package com.zenrilio.tracker.activity;

class DeviceZonePointMapLoadedListener implements com.fw.map.MapListeners.MapLoadedListener {

    final DeviceZonePoint point;

    DeviceZonePointMapLoadedListener(DeviceZonePoint point) {
        this.point = point;
    }

    @Override
    public void onMapLoaded() {
        point.updateRadiusCircle();
    }

}
