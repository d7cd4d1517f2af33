/*
 * Handles the choice made in the long-press options dialog. Item 0 opens DeviceZonePoint in edit
 * mode for the zone at selectedPosition, passing the same extras as a plain tap. Item 1 swaps the
 * options dialog for a delete confirmation. The confirmation's confirm button, cancel button and
 * cancel path are served by three small listeners, each holding this object so they can reach the
 * activity through owner.zone.
 */
package com.zenrilio.tracker.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fw.ztx.R;

class DeviceZoneOptionsListener implements
        android.content.DialogInterface.OnClickListener {

    final DeviceZoneItemLongClickListener owner;

    DeviceZoneOptionsListener(DeviceZoneItemLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index in the two-item list built by the long-click listener: 0 is edit, 1
        // is delete. The options dialog's own cancel button has a null listener and does not reach
        // this method.
        if (which == 0) {
            Intent intent = new Intent();
            intent.putExtra("id",
                    owner.zone.zones.get(owner.zone.selectedPosition).id);
            intent.putExtra("New", false);
            intent.putExtra("name",
                    owner.zone.zones.get(owner.zone.selectedPosition).name);
            intent.putExtra("lat",
                    owner.zone.zones.get(owner.zone.selectedPosition).lat);
            intent.putExtra("lng",
                    owner.zone.zones.get(owner.zone.selectedPosition).lng);
            intent.putExtra("radius",
                    owner.zone.zones.get(owner.zone.selectedPosition).radius);
            intent.putExtra("isEnable",
                    owner.zone.zones.get(owner.zone.selectedPosition).inclusion);
            intent.setClass(owner.zone, DeviceZonePoint.class);
            owner.zone.startActivityForResult(intent, 0);
        } else if (which == 1) {
            // The options dialog is dismissed before the confirmation is built, so only one dialog
            // is on screen at a time.
            dialog.dismiss();
            AlertDialog confirmDialog = new AlertDialog.Builder(owner.zone)
                    .setTitle(R.string.notice)
                    .setMessage(R.string.sure_to_delete)
                    .setOnCancelListener(new DeviceZoneDeleteCancelListener(this))
                    .create();
            // setButton and setButton2 attach the positive and negative buttons. Confirm sends the
            // delete, and cancel only closes the dialog.
            confirmDialog.setButton(owner.zone.getResources().getString(R.string.confirm),
                    new DeviceZoneDeleteConfirmListener(this));
            confirmDialog.setButton2(owner.zone.getResources().getString(R.string.cancel),
                    new DeviceZoneDeleteDismissListener(this));
            confirmDialog.show();
        }
    }

}
