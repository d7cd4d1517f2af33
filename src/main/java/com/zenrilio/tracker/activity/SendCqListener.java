/*
 * Dialog button handler that sends a TOUCHUAN command with the payload "CQ", regardless of which
 * button index fired.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class SendCqListener implements DialogInterface.OnClickListener {
    final Setting setting;

    SendCqListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.setting.sendCommand("TOUCHUAN", "CQ");
    }
}
