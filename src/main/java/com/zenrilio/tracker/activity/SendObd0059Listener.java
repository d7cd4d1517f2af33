/*
 * Dialog button handler that sends OBD0059 with the raw text of the field, with no validation at
 * all, so empty input is also passed to sendCommand.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SendObd0059Listener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final EditText text;

    SendObd0059Listener(Setting setting, EditText text) {
        this.setting = setting;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.setting.sendCommand("OBD0059", this.text.getText().toString());
    }
}
