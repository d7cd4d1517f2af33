/*
 * Dialog button handler that dismisses the dialog whose button fired, without sending anything,
 * whatever the button index is.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class DismissOptionListener implements DialogInterface.OnClickListener {
    final Setting setting;

    DismissOptionListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
