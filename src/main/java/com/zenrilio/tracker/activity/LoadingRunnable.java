/*
 * Runnable that posts a message with what 0 to Loading's handler. The move to Login then runs on
 * the handler's thread, whenever and wherever this runnable is run.
 */
package com.zenrilio.tracker.activity;

import android.os.Message;

class LoadingRunnable implements Runnable {

    final Loading loading;

    LoadingRunnable(Loading loading) {
        this.loading = loading;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        message.what = 0;
        loading.handler.sendMessage(message);
    }

}
