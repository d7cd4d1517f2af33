package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Sends S7102 as the prefix and suffix joined by a hyphen.
 */
class SendS7102Listener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final EditText prefixText;
    private final EditText suffixText;
    private final int errorId;

    SendS7102Listener(Setting setting, EditText prefixText, EditText suffixText, int errorId) {
        this.setting = setting;
        this.prefixText = prefixText;
        this.suffixText = suffixText;
        this.errorId = errorId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        var prefix = this.prefixText.getText().toString();
        var suffix = this.suffixText.getText().toString();
        // Only the prefix must be non-empty. An empty suffix still sends, e.g. "12-".
        if (prefix.length() == 0) {
            this.setting.showSettingDialog(this.errorId);
        } else {
            this.setting.sendCommand("S7102", prefix + "-" + suffix);
        }
    }
}
