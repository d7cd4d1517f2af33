/*
 * Sends the HFY command with an empty parameter through the Setting screen, whichever dialog
 * button was pressed.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class SettingHfyListener implements DialogInterface.OnClickListener {

    final Setting setting;

    SettingHfyListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.setting.sendCommand("HFY", "");
    }
}
