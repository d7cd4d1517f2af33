/*
 * Dialog button handler that simply dismisses its dialog and sends nothing, whichever button index
 * arrives.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class HideDialogListener implements DialogInterface.OnClickListener {
    final Setting setting;

    HideDialogListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
