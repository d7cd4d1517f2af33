/*
 * Dialog button handler that passes the field's text straight to sendCommand as the OBD0031
 * payload, with no checks, so an empty string is sent too.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SendObd0031Listener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final EditText text;

    SendObd0031Listener(Setting setting, EditText text) {
        this.setting = setting;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.setting.sendCommand("OBD0031", this.text.getText().toString());
    }
}
