/*
 * Handler that, on any message, asks the shared Audio object to load a new voice. Any exception is
 * caught and printed, so a failed load does not propagate out of handleMessage.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

class AudioUpdateHandler extends Handler {

    final Audio audio;

    AudioUpdateHandler(Audio audio) {
        this.audio = audio;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
            audio.loadNewVoice();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
