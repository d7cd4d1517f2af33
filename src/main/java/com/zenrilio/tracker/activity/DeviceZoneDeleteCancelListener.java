/*
 * Runs when the delete confirmation dialog is cancelled, for example with the back key, and just
 * dismisses it. No request is sent.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class DeviceZoneDeleteCancelListener implements
        android.content.DialogInterface.OnCancelListener {

    final DeviceZoneOptionsListener owner;

    DeviceZoneDeleteCancelListener(DeviceZoneOptionsListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

}
