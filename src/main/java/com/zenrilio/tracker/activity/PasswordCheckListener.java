/*
 * Dialog button handler that gates the FMT command behind the stored password. The typed text is
 * compared with DebugConfig's password, and only an exact, case-sensitive match sends FMT with an
 * empty payload.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.fw.gps.util.DebugConfig;
import com.fw.ztx.R;

class PasswordCheckListener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final EditText text;
    private final int errorId;

    PasswordCheckListener(Setting setting, EditText text, int errorId) {
        this.setting = setting;
        this.text = text;
        this.errorId = errorId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        var string = this.text.getText().toString();
        // Empty input calls showSettingDialog with errorId and shows no toast, whereas a wrong
        // password first shows the password_incorrect toast and then makes the same call.
        if (TextUtils.isEmpty(string)) {
            this.setting.showSettingDialog(this.errorId);
        } else if (string.equals(DebugConfig.getInstance(this.setting).getPassword())) {
            this.setting.sendCommand("FMT", "");
        } else {
            Toast.makeText(this.setting, R.string.password_incorrect, Toast.LENGTH_LONG).show();
            this.setting.showSettingDialog(this.errorId);
        }
    }
}
