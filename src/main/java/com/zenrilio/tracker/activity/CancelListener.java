/*
 * Dialog button handler that only closes the dialog whose button was pressed, ignoring the button
 * index passed in.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final Setting setting;

    CancelListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
