/*
 * Dialog button handler that sends the D1 command with the typed text unchanged, after rejecting
 * only an empty field.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SendD1Listener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final EditText text;
    private final int errorId;

    SendD1Listener(Setting setting, EditText text, int errorId) {
        this.setting = setting;
        this.text = text;
        this.errorId = errorId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        var string = this.text.getText().toString();
        // Only zero length is rejected, via showSettingDialog with errorId; no other check is
        // made, so whitespace-only text is sent as is.
        if (string.length() == 0) {
            this.setting.showSettingDialog(this.errorId);
        } else {
            this.setting.sendCommand("D1", string);
        }
    }
}
