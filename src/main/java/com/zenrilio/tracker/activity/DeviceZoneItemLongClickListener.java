/*
 * Long-press handler for the zone list. It records the pressed position and colors that row orange
 * and the other visible rows white. It then shows an options dialog with edit and delete items,
 * whose clicks go to DeviceZoneOptionsListener.
 */
package com.zenrilio.tracker.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.fw.ztx.R;

class DeviceZoneItemLongClickListener implements
        android.widget.AdapterView.OnItemLongClickListener {

    final DeviceZone zone;

    DeviceZoneItemLongClickListener(DeviceZone zone) {
        this.zone = zone;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        zone.selectedPosition = position;
        // getChildAt indexes only the rows on screen, so the pressed row is child position minus
        // the first visible position. For example, position 7 with first visible 5 colors child 2.
        // Indexes past the visible rows return null and are skipped.
        for (int i = 0; i < parent.getCount(); i++) {
            View row = parent.getChildAt(i);
            if (row != null) {
                if (position - parent.getFirstVisiblePosition() == i) {
                    row.setBackgroundColor(Color.rgb(255, 117, 0));
                } else {
                    row.setBackgroundColor(Color.WHITE);
                }
            }
        }
        String[] msgs = { zone.getResources().getString(R.string.editelEctronic),
                zone.getResources().getString(R.string.deleteElectronic) };
        AlertDialog dialog = new AlertDialog.Builder(zone)
                .setTitle(R.string.Options)
                .setItems(msgs, new DeviceZoneOptionsListener(this))
                .setNegativeButton(zone.getResources().getString(R.string.cancel), null)
                .create();
        dialog.show();
        // Returning true consumes the long press, so no item click fires for it.
        return true;
    }

}
