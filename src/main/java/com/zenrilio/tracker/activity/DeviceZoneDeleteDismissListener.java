/*
 * Negative button of the delete confirmation dialog. It closes the dialog without sending any
 * request, so the zone list stays as it was.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class DeviceZoneDeleteDismissListener implements
        android.content.DialogInterface.OnClickListener {

    final DeviceZoneOptionsListener owner;

    DeviceZoneDeleteDismissListener(DeviceZoneOptionsListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
