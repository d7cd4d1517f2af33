/*
 * Dialog button handler that simply dismisses its dialog, regardless of which button index
 * triggered the click.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final Setting setting;

    DismissListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
