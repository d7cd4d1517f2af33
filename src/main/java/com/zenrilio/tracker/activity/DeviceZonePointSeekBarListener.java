/*
 * Redraws the radius circle on every progress change. This covers a drag and also a programmatic
 * setProgress, which reports fromUser as false. The start and stop of a touch are ignored.
 */
package com.zenrilio.tracker.activity;

import android.widget.SeekBar;

class DeviceZonePointSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final DeviceZonePoint point;

    DeviceZonePointSeekBarListener(DeviceZonePoint point) {
        this.point = point;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        point.updateRadiusCircle();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
