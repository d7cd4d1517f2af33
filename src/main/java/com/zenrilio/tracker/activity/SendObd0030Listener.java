/*
 * Dialog button handler that sends the OBD0030 command with the field's current text, unchecked,
 * so even an empty string is passed on to sendCommand.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SendObd0030Listener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final EditText text;

    SendObd0030Listener(Setting setting, EditText text) {
        this.setting = setting;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.setting.sendCommand("OBD0030", this.text.getText().toString());
    }
}
