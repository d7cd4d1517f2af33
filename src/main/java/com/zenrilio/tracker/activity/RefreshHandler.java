/*
 * Message handler that makes the Setting activity reload its device settings on every message it
 * receives; exceptions are printed and not propagated.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final Setting setting;

    RefreshHandler(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            super.handleMessage(message);
            this.setting.loadDeviceSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
