/*
 * Dialog button handler that sends TOUCHUAN1 with the typed value when it is an integer from 0 to
 * 300 inclusive, and otherwise calls showSettingDialog with errorId.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SendTouchuan1Listener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final EditText text;
    private final int errorId;

    SendTouchuan1Listener(Setting setting, EditText text, int errorId) {
        this.setting = setting;
        this.text = text;
        this.errorId = errorId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        var string = this.text.getText().toString();
        // The length test comes first, so an empty field never reaches parseInt; "0" and "300"
        // pass, while "301" does not.
        if (string.length() == 0 || Integer.parseInt(string) < 0 || Integer.parseInt(string) > 300) {
            this.setting.showSettingDialog(this.errorId);
        } else {
            this.setting.sendCommand("TOUCHUAN1", string);
        }
    }
}
