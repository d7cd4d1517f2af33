/*
 * Dismisses the dialog whose button was pressed, whichever button it was, and sends no command.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class SettingDialogCancelListener implements DialogInterface.OnClickListener {

    final Setting setting;

    SettingDialogCancelListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
