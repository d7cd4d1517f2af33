package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Sends S7102 as the two SOS numbers joined by a hyphen.
 */
class SendS7102Listener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final EditText sos1Text;
    private final EditText sos2Text;
    private final int errorId;

    SendS7102Listener(Setting setting, EditText sos1Text, EditText sos2Text, int errorId) {
        this.setting = setting;
        this.sos1Text = sos1Text;
        this.sos2Text = sos2Text;
        this.errorId = errorId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        var sos1 = this.sos1Text.getText().toString();
        var sos2 = this.sos2Text.getText().toString();
        // Only the first number must be non-empty. An empty second one still sends, e.g. "12-".
        if (sos1.length() == 0) {
            this.setting.showSettingDialog(this.errorId);
        } else {
            this.setting.sendCommand("S7102", sos1 + "-" + sos2);
        }
    }
}
