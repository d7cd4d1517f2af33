/*
 * Dialog button handler that only dismisses the dialog it was clicked in, whatever button index it
 * receives.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final Setting setting;

    ExitDialogListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
