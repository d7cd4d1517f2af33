/*
 * Dialog button handler that sends OBD0032 with whatever the text field holds, without any
 * validation, so empty text is forwarded unchanged to sendCommand.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SendObd0032Listener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final EditText text;

    SendObd0032Listener(Setting setting, EditText text) {
        this.setting = setting;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.setting.sendCommand("OBD0032", this.text.getText().toString());
    }
}
