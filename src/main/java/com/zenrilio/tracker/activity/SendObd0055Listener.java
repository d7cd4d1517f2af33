/*
 * Dialog button handler that sends the OBD0055 command with the text field's contents as they
 * stand, with no checks, empty strings included, through sendCommand.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SendObd0055Listener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final EditText text;

    SendObd0055Listener(Setting setting, EditText text) {
        this.setting = setting;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.setting.sendCommand("OBD0055", this.text.getText().toString());
    }
}
