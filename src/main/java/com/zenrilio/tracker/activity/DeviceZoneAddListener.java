/*
 * Click handler that opens DeviceZonePoint to create a zone. The only extra is New set to true,
 * with no zone fields, and the result is awaited with request code 0.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.view.View;

class DeviceZoneAddListener implements View.OnClickListener {

    final DeviceZone zone;

    DeviceZoneAddListener(DeviceZone zone) {
        this.zone = zone;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent();
        intent.putExtra("New", true);
        intent.setClass(zone, DeviceZonePoint.class);
        zone.startActivityForResult(intent, 0);
    }

}
