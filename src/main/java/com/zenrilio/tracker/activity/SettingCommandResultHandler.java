/*
 * Reacts to the outcome of a command sent from Setting. Every message first signals Setting's
 * finishHandler. A what of 1 means success: a toast, the timeout timer stopped and the device
 * settings reloaded. Any other value shows the timeout toast and stops the timer.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fw.ztx.R;

class SettingCommandResultHandler extends Handler {

    final Setting setting;

    SettingCommandResultHandler(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
            this.setting.finishHandler.sendEmptyMessage(0);
            if (msg.what == 1) {
                Toast.makeText(this.setting, R.string.commandsendsuccess, 3000).show();
                if (this.setting.timer != null) {
                    this.setting.timer.cancel();
                    // purge drops the cancelled tasks from the timer's queue.
                    this.setting.timer.purge();
                }
                this.setting.loadDeviceSettings();
            } else {
                Toast.makeText(this.setting, R.string.commandsendtimeout, 3000).show();
                if (this.setting.timer != null) {
                    this.setting.timer.cancel();
                    this.setting.timer.purge();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
