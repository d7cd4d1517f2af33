/*
 * Handler that closes the tracking activity's progress dialog whenever a message arrives.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

class DeviceTrackingDismissHandler extends Handler {

    final DeviceTracking tracking;

    DeviceTrackingDismissHandler(DeviceTracking tracking) {
        this.tracking = tracking;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
            if (tracking.progressDialog != null) {
                tracking.progressDialog.dismiss();
                // Setting the field to null after the dismiss makes any later message a no-op, so
                // the same dialog is never dismissed twice.
                tracking.progressDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
