/*
 * Dialog button handler that only dismisses the dialog it is clicked in, ignoring the index it is
 * passed.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class DismissOneListener implements DialogInterface.OnClickListener {
    final Setting setting;

    DismissOneListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
