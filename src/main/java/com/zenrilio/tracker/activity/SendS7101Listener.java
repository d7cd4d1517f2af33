/*
 * Dialog button handler that sends the S7101 command with the typed text unchanged, after
 * rejecting only an empty field.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SendS7101Listener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final EditText text;
    private final int errorId;

    SendS7101Listener(Setting setting, EditText text, int errorId) {
        this.setting = setting;
        this.text = text;
        this.errorId = errorId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        var string = this.text.getText().toString();
        // Only zero length is rejected, by calling showSettingDialog with errorId; any other text,
        // including spaces alone, is sent exactly as typed.
        if (string.length() == 0) {
            this.setting.showSettingDialog(this.errorId);
        } else {
            this.setting.sendCommand("S7101", string);
        }
    }
}
