package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.Spinner;

/**
 * Dialog button handler that turns spinner positions 0 to 3 into the VOX payload "0", "60", "70"
 * or "80" and always sends a VOX command.
 */
class VoxLevelListener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final Spinner spinner;

    VoxLevelListener(Setting setting, Spinner spinner) {
        this.setting = setting;
        this.spinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String value;
        switch (this.spinner.getSelectedItemPosition()) {
            case 0: {
                value = "0";
                break;
            }
            case 1: {
                value = "60";
                break;
            }
            case 2: {
                value = "70";
                break;
            }
            case 3: {
                value = "80";
                break;
            }
            // Any other position, including -1 when nothing is selected, falls back to "0", so
            // value is always assigned before the send.
            default: {
                value = "0";
                break;
            }
        }
        this.setting.sendCommand("VOX", value);
    }
}
