/*
 * Handler that ends a wait for a command reply. On any message it first signals the dismiss
 * handler to close the progress dialog. It then shows a success toast when what is 1 and a timeout
 * toast otherwise. In both cases it stops the tracking timer.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fw.ztx.R;

class DeviceTrackingResultHandler extends Handler {

    final DeviceTracking tracking;

    DeviceTrackingResultHandler(DeviceTracking tracking) {
        this.tracking = tracking;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
            // dismissHandler gets an empty message before either outcome is shown.
            tracking.dismissHandler.sendEmptyMessage(0);
            // Any what other than 1, including 0, takes the timeout branch.
            if (msg.what == 1) {
                Toast.makeText(tracking, R.string.commandsendsuccess, 3000).show();
                if (tracking.timer != null) {
                    // cancel stops the timer's future runs and purge removes them from its queue.
                    // The field still refers to the cancelled Timer, which cannot schedule again,
                    // so any new wait needs a new Timer.
                    tracking.timer.cancel();
                    tracking.timer.purge();
                }
            } else {
                Toast.makeText(tracking, R.string.commandsendtimeout, 3000).show();
                if (tracking.timer != null) {
                    tracking.timer.cancel();
                    tracking.timer.purge();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
