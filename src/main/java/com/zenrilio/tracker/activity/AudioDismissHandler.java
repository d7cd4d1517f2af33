/*
 * Handler that, on any message, dismisses the Audio screen's progress dialog if one is open and
 * clears the shared field, so repeated dismiss messages do nothing.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

class AudioDismissHandler extends Handler {

    final Audio audio;

    AudioDismissHandler(Audio audio) {
        this.audio = audio;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
            if (this.audio.progressDialog != null) {
                this.audio.progressDialog.dismiss();
                this.audio.progressDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
