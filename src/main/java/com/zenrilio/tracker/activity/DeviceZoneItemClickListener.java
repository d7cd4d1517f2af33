/*
 * Tap handler for the zone list. It marks the tapped row as selected and tells the adapter to
 * redraw. It then opens DeviceZonePoint in edit mode with request code 0, passing that zone's id,
 * name, position, radius and inclusion as extras.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DeviceZoneItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {

    final DeviceZone zone;

    DeviceZoneItemClickListener(DeviceZone zone) {
        this.zone = zone;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // selectedPosition is set first because every extra below reads the zone through it.
        zone.selectedPosition = position;
        zone.adapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("id", zone.zones.get(zone.selectedPosition).id);
        intent.putExtra("New", false);
        intent.putExtra("name", zone.zones.get(zone.selectedPosition).name);
        intent.putExtra("lat", zone.zones.get(zone.selectedPosition).lat);
        intent.putExtra("lng", zone.zones.get(zone.selectedPosition).lng);
        intent.putExtra("radius", zone.zones.get(zone.selectedPosition).radius);
        // The isEnable extra carries the zone's inclusion field.
        intent.putExtra("isEnable", zone.zones.get(zone.selectedPosition).inclusion);
        intent.setClass(zone, DeviceZonePoint.class);
        zone.startActivityForResult(intent, 0);
    }

}
