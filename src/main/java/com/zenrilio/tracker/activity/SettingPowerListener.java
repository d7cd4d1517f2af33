/*
 * Sends the POW command with the spinner's selected position as its parameter, so choosing the
 * third entry sends "2" and no selection sends "-1".
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.Spinner;

class SettingPowerListener implements DialogInterface.OnClickListener {

    final Setting setting;
    private final Spinner spinner;

    SettingPowerListener(Setting setting, Spinner spinner) {
        this.setting = setting;
        this.spinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.setting.sendCommand("POW", String.valueOf(spinner.getSelectedItemPosition()));
    }
}
