/*
 * Dialog button handler that closes the dialog it was attached to, whatever button index arrives,
 * and sends no command.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class ConfirmCloseListener implements DialogInterface.OnClickListener {
    final Setting setting;

    ConfirmCloseListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
