/*
 * Dialog button handler that dismisses the dialog whose button was clicked and does nothing else,
 * for any index.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class ClosePanelListener implements DialogInterface.OnClickListener {
    final Setting setting;

    ClosePanelListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
