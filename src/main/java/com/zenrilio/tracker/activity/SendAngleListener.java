/*
 * Dialog button handler that sends ANGLE with the typed value when it is an integer from 1 to 100
 * inclusive; empty or out-of-range input calls showSettingDialog with errorId instead.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

class SendAngleListener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final EditText text;
    private final int errorId;

    SendAngleListener(Setting setting, EditText text, int errorId) {
        this.setting = setting;
        this.text = text;
        this.errorId = errorId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        var string = this.text.getText().toString();
        if (TextUtils.isEmpty(string)) {
            this.setting.showSettingDialog(this.errorId);
        } else {
            // For example "50" sends ANGLE, while "0" or "101" goes to the error dialog; the text
            // as typed is sent, so "050" keeps its leading zero.
            var n = Integer.valueOf(string);
            if (n >= 1 && n <= 100) {
                this.setting.sendCommand("ANGLE", string);
            } else {
                this.setting.showSettingDialog(this.errorId);
            }
        }
    }
}
