/*
 * Dialog button handler that sends TOUCHUAN2 with the typed value when it is an integer from 1 to
 * 99 inclusive, and otherwise calls showSettingDialog with errorId.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SendTouchuan2Listener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final EditText text;
    private final int errorId;

    SendTouchuan2Listener(Setting setting, EditText text, int errorId) {
        this.setting = setting;
        this.text = text;
        this.errorId = errorId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        var string = this.text.getText().toString();
        // Short-circuiting keeps an empty field away from parseInt; "1" and "99" are sent, while
        // "0" and "100" are rejected.
        if (string.length() == 0 || Integer.parseInt(string) < 1 || Integer.parseInt(string) > 99) {
            this.setting.showSettingDialog(this.errorId);
        } else {
            this.setting.sendCommand("TOUCHUAN2", string);
        }
    }
}
