/*
 * Dialog button handler that maps a three-position spinner to a mode command: 0 sends NOR and 1
 * sends SAV, both with empty payloads, and 2 sends TIM with the typed interval. The interval must
 * be an integer from 3 to 720, and failures call showSettingDialog with errorId and show a toast.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fw.ztx.R;

class SendTimerModeListener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final Spinner spinner;
    private final EditText text;
    private final int errorId;

    SendTimerModeListener(Setting setting, Spinner spinner, EditText text, int errorId) {
        this.setting = setting;
        this.spinner = spinner;
        this.text = text;
        this.errorId = errorId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Any position above 2 matches no case, so nothing is sent.
        switch (this.spinner.getSelectedItemPosition()) {
            case 0: {
                this.setting.sendCommand("NOR", "");
                break;
            }
            case 1: {
                this.setting.sendCommand("SAV", "");
                break;
            }
            case 2: {
                var string = this.text.getText().toString();
                // Empty text shows the para_error toast, which differs from the range toast
                // further down.
                if (TextUtils.isEmpty(string)) {
                    this.setting.showSettingDialog(this.errorId);
                    Toast.makeText(this.setting, R.string.para_error, Toast.LENGTH_LONG).show();
                    break;
                }
                var n = Integer.valueOf(string);
                // For example "2" or "721" ends with the intelligent_mode_hint toast; each early
                // break stops a sent command from also triggering the error path.
                if (n >= 3 && n <= 720) {
                    this.setting.sendCommand("TIM", string);
                    break;
                }
                this.setting.showSettingDialog(this.errorId);
                Toast.makeText(this.setting, R.string.intelligent_mode_hint, Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
}
