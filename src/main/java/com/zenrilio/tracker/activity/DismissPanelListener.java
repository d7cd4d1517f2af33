/*
 * Dialog button handler whose whole job is dismissing its own dialog, for any button index it is
 * handed.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class DismissPanelListener implements DialogInterface.OnClickListener {
    final Setting setting;

    DismissPanelListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
