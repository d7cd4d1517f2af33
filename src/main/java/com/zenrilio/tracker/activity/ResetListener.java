/*
 * Dialog button handler that sends the RST command with an empty payload through
 * Setting.sendCommand, whichever button index arrives.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class ResetListener implements DialogInterface.OnClickListener {
    final Setting setting;

    ResetListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.setting.sendCommand("RST", "");
    }
}
