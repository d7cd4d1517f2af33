/*
 * Dialog button handler that closes its dialog and does nothing more, for every button index it
 * receives.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class DismissOkListener implements DialogInterface.OnClickListener {
    final Setting setting;

    DismissOkListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
