/*
 * Sends the SPOF command with the two text fields joined by a hyphen, without trimming. For
 * example, inputs "10" and "20" give "10-20", and two empty fields give just "-".
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SettingSpofListener implements DialogInterface.OnClickListener {

    final Setting setting;
    private final EditText firstInput;
    private final EditText secondInput;

    SettingSpofListener(Setting setting, EditText firstInput, EditText secondInput) {
        this.setting = setting;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.setting.sendCommand("SPOF", this.firstInput.getText().toString() + "-" + this.secondInput.getText().toString());
    }
}
