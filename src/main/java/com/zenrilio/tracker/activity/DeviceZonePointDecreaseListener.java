/*
 * Minus button for the zone radius. It lowers the seek bar by one step and redraws the circle, and
 * does nothing once progress is already 0.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

class DeviceZonePointDecreaseListener implements View.OnClickListener {

    final DeviceZonePoint point;

    DeviceZonePointDecreaseListener(DeviceZonePoint point) {
        this.point = point;
    }

    @Override
    public void onClick(View v) {
        if (point.radiusSeekBar.getProgress() > 0) {
            point.radiusSeekBar.setProgress(point.radiusSeekBar.getProgress() - 1);
            point.updateRadiusCircle();
        }
    }

}
