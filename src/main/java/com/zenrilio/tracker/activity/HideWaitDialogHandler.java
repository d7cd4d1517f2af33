/*
 * Message handler that closes the Setting activity's wait dialog: when progressDialog is set it is
 * dismissed and then nulled, so a repeated message finds null and does nothing.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

class HideWaitDialogHandler extends Handler {
    final Setting setting;

    HideWaitDialogHandler(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            super.handleMessage(message);
            if (this.setting.progressDialog != null) {
                this.setting.progressDialog.dismiss();
                this.setting.progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
