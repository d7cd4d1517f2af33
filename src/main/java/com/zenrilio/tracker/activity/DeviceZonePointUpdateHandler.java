/*
 * Reads trackingInfo fields at the time each message is handled, not when it was posted. The
 * marker is built on the first message and kept for later ones, which only move it and change its
 * icon. fitOnLoad is cleared after every message in every mode, so the first-load zoom or fit
 * happens once per setting of that flag.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

import com.fw.ztx.R;

/**
 * Redraws the device marker from trackingInfo on each message, then recenters or fits as
 * followMode requires.
 */
class DeviceZonePointUpdateHandler extends Handler {

    final DeviceZonePoint point;

    DeviceZonePointUpdateHandler(DeviceZonePoint point) {
        this.point = point;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
            point.deviceLocation = com.fw.map.FMapFragment.toGeoPoint(
                    point.trackingInfo.latitude, point.trackingInfo.longitude);
            // The marker is created only once, with a fixed uuid and secondary priority. Later
            // updates reuse the same object.
            if (point.deviceMarker == null) {
                point.deviceMarker = new com.fw.map.MapMarkerItem();
                point.deviceMarker.setUuid("marker");
                point.deviceMarker
                        .setPriority(com.fw.map.MapItemBase.TYPE_SECONDARY);
            }
            point.deviceMarker.setPosition(point.deviceLocation);
            // locationType 0 uses ic_lbs_marker and 2 uses ic_wifi_marker, while 1, 4 and 5 all
            // use ic_satellite_marker. Any other value, such as 3, changes no icon: the marker
            // keeps the previous update's icon, or has none if it is new.
            switch (point.trackingInfo.locationType) {
            case 0:
                point.deviceMarker.setIconRes(R.mipmap.ic_lbs_marker);
                break;
            case 1:
                point.deviceMarker.setIconRes(R.mipmap.ic_satellite_marker);
                break;
            case 2:
                point.deviceMarker.setIconRes(R.mipmap.ic_wifi_marker);
                break;
            case 4:
                point.deviceMarker.setIconRes(R.mipmap.ic_satellite_marker);
                break;
            case 5:
                point.deviceMarker.setIconRes(R.mipmap.ic_satellite_marker);
                break;
            }
            point.mapFragment.updateMarker(point.deviceMarker);
            // followMode 2 follows the device. Zoom 16 is applied only on the first load; later
            // updates keep the current zoom.
            if (point.followMode == 2) {
                com.fw.map.FMapStatus status = new com.fw.map.FMapStatus();
                status.setCenter(point.deviceLocation);
                if (point.fitOnLoad) {
                    status.setZoom(16.0f);
                }
                point.mapFragment.setMapStatus(status);
            } else if (point.followMode == 0 && point.fitOnLoad) {
                point.showAllLocations();
            }
            point.fitOnLoad = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
