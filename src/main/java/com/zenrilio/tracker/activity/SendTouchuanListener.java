/*
 * Dialog button handler that sends the TOUCHUAN command with the typed text as its payload,
 * rejecting only an empty field.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SendTouchuanListener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final EditText text;
    private final int errorId;

    SendTouchuanListener(Setting setting, EditText text, int errorId) {
        this.setting = setting;
        this.text = text;
        this.errorId = errorId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        var string = this.text.getText().toString();
        // Only zero length triggers showSettingDialog with errorId; anything else, including
        // spaces alone, goes out exactly as typed.
        if (string.length() == 0) {
            this.setting.showSettingDialog(this.errorId);
        } else {
            this.setting.sendCommand("TOUCHUAN", string);
        }
    }
}
