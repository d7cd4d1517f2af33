/*
 * Message handler that creates a non-cancelable, spinner-style progress dialog with the
 * command-wait message, stores it in Setting.progressDialog and shows it; HideWaitDialogHandler
 * later closes it through that same field.
 */
package com.zenrilio.tracker.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.fw.ztx.R;

class ShowWaitDialogHandler extends Handler {
    final Setting setting;

    ShowWaitDialogHandler(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            super.handleMessage(message);
            this.setting.progressDialog = new ProgressDialog(this.setting);
            this.setting.progressDialog.setMessage(this.setting.getResources().getString(R.string.commandsendwaitresponse));
            // Being non-cancelable, the dialog cannot be dismissed with back or an outside touch,
            // so it stays up until the hide handler dismisses it.
            this.setting.progressDialog.setCancelable(false);
            this.setting.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.setting.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
