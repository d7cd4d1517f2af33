/*
 * Handles the map-type checkbox on DeviceZonePoint through its mapFragment. It clears all drawn
 * items, then passes the current map type back to setMapType with a second argument taken from the
 * box, which is looked up by R.id.checkBox_maptype. Nothing cleared here is redrawn by this
 * listener.
 */
package com.zenrilio.tracker.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fw.ztx.R;

/**
 * Switches to map type 2 when checked and 1 when unchecked, keeping the current map status.
 */
class DeviceZonePointMapTypeListener implements
        CompoundButton.OnCheckedChangeListener {

    final DeviceZonePoint point;

    DeviceZonePointMapTypeListener(DeviceZonePoint point) {
        this.point = point;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Everything drawn is cleared before the type changes.
        point.mapFragment.clearAll();
        if (((CheckBox) point.findViewById(R.id.checkBox_maptype))
                .isChecked()) {
            point.mapFragment.setMapType(point.mapFragment.getMapType(),
                    2);
        } else {
            point.mapFragment.setMapType(point.mapFragment.getMapType(),
                    1);

        }
    }

}
