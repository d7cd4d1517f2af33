/*
 * Dialog button handler whose only action is to dismiss the dialog it belongs to, for any button
 * index.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class CloseListener implements DialogInterface.OnClickListener {
    final Setting setting;

    CloseListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
