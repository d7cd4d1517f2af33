/*
 * Dismisses the dialog whose button was pressed, whatever the button, and sends no command.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class SettingDialogCloseListener implements DialogInterface.OnClickListener {

    final Setting setting;

    SettingDialogCloseListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
