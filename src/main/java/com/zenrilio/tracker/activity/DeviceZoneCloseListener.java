/*
 * Click handler that closes the zone list by finishing the DeviceZone activity.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

class DeviceZoneCloseListener implements View.OnClickListener {

    final DeviceZone zone;

    DeviceZoneCloseListener(DeviceZone zone) {
        this.zone = zone;
    }

    @Override
    public void onClick(View arg0) {
        zone.finish();
    }

}
