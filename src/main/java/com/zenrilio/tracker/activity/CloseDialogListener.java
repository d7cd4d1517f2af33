/*
 * Dialog button handler that just dismisses its own dialog, whatever button index it is given, and
 * sends nothing.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final Setting setting;

    CloseDialogListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
