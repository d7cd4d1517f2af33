/*
 * Plus button for the zone radius. It raises the seek bar by one step and redraws the circle, and
 * does nothing once progress has reached the bar's max.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

class DeviceZonePointIncreaseListener implements View.OnClickListener {

    final DeviceZonePoint point;

    DeviceZonePointIncreaseListener(DeviceZonePoint point) {
        this.point = point;
    }

    @Override
    public void onClick(View v) {
        if (point.radiusSeekBar.getProgress() < point.radiusSeekBar.getMax()) {
            point.radiusSeekBar.setProgress(point.radiusSeekBar.getProgress() + 1);
            point.updateRadiusCircle();
        }
    }

}
