/*
 * Dialog button handler that only closes the clicked dialog; the index argument plays no part and
 * nothing is sent.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class DismissTextListener implements DialogInterface.OnClickListener {
    final Setting setting;

    DismissTextListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
