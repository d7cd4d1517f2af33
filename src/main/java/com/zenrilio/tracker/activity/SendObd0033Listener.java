/*
 * Dialog button handler that forwards the field's current text as the OBD0033 payload to
 * sendCommand, unchecked, so that even an empty field is sent.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SendObd0033Listener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final EditText text;

    SendObd0033Listener(Setting setting, EditText text) {
        this.setting = setting;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.setting.sendCommand("OBD0033", this.text.getText().toString());
    }
}
