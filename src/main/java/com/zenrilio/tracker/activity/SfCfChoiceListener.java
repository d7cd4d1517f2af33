/*
 * Dialog button handler that sends SF when the spinner is at position 0 and CF for any other
 * position, both with an empty payload, including -1 when nothing is selected.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.Spinner;

class SfCfChoiceListener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final Spinner spinner;

    SfCfChoiceListener(Setting setting, Spinner spinner) {
        this.setting = setting;
        this.spinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        var position = this.spinner.getSelectedItemPosition();
        if (position == 0) {
            this.setting.sendCommand("SF", "");
        } else {
            this.setting.sendCommand("CF", "");
        }
    }
}
