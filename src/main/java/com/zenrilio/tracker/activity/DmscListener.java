/*
 * Dialog button handler that sends a TOUCHUAN command with the payload "DMSC#" through
 * Setting.sendCommand, ignoring which button fired.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class DmscListener implements DialogInterface.OnClickListener {
    final Setting setting;

    DmscListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.setting.sendCommand("TOUCHUAN", "DMSC#");
    }
}
