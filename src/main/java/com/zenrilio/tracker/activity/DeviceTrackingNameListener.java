/*
 * Receives a geocoded address, stores it on the tracking overlay and pushes the changed marker to
 * the map. Nothing happens while the overlay is null.
 */
package com.zenrilio.tracker.activity;

class DeviceTrackingNameListener implements com.fw.map.MapListeners.GeocodeListener {

    final DeviceTracking tracking;

    DeviceTrackingNameListener(DeviceTracking tracking) {
        this.tracking = tracking;
    }

    @Override
    public void onGeocodeResult(String name) {
        if (tracking.overlay != null) {
            // The name must not be null. An empty name is stored as null instead.
            if (name.length() > 0) {
                tracking.overlay.setAddress(name);
            } else {
                tracking.overlay.setAddress(null);
            }
            tracking.mapFragment.updateMarker(tracking.overlay);
        }
    }

}
