/*
 * Dialog button handler for the SPD command. With spinner position 1 it sends the typed speed if
 * that is an integer from 15 to 200; otherwise bad input calls showSettingDialog with errorId, and
 * an out-of-range number also shows the SpeedSet_Note toast.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fw.ztx.R;

class SendSpeedListener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final Spinner spinner;
    private final EditText text;
    private final int errorId;

    SendSpeedListener(Setting setting, Spinner spinner, EditText text, int errorId) {
        this.setting = setting;
        this.spinner = spinner;
        this.text = text;
        this.errorId = errorId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.spinner.getSelectedItemPosition() == 1) {
            var string = this.text.getText().toString();
            if (TextUtils.isEmpty(string)) {
                this.setting.showSettingDialog(this.errorId);
            } else {
                // For example "14" or "201" gets the dialog and the toast, while "15" and "200"
                // pass and are sent as typed.
                var n = Integer.valueOf(string);
                if (n >= 15 && n <= 200) {
                    this.setting.sendCommand("SPD", string);
                } else {
                    this.setting.showSettingDialog(this.errorId);
                    Toast.makeText(this.setting, R.string.SpeedSet_Note, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Any position other than 1 sends "0" and ignores the text field entirely.
            this.setting.sendCommand("SPD", "0");
        }
    }
}
