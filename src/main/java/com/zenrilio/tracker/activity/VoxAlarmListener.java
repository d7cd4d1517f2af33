/*
 * Button handler for a dialog: whichever button fires it, it asks the Setting screen to send VAM
 * with the spinner's position, read at the moment of the click rather than when the handler was
 * built.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.Spinner;

/**
 * Sends VAM with the raw spinner index as text.
 */
class VoxAlarmListener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final Spinner spinner;

    VoxAlarmListener(Setting setting, Spinner spinner) {
        this.setting = setting;
        this.spinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Position 2 sends "2". When nothing is selected, -1 is sent.
        this.setting.sendCommand("VAM", String.valueOf(this.spinner.getSelectedItemPosition()));
    }
}
