/*
 * Dialog button handler that only dismisses the dialog whose button was clicked, for any index it
 * receives.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class ReleaseDialogListener implements DialogInterface.OnClickListener {
    final Setting setting;

    ReleaseDialogListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
