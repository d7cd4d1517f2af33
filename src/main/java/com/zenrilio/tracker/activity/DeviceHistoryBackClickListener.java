/*
 * Button listener that holds its DeviceHistory so a press can end that activity; finish() removes
 * it from the task's back stack.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

/**
 * Click handler that closes the device history screen via finish().
 */
class DeviceHistoryBackClickListener implements View.OnClickListener {
    final DeviceHistory deviceHistory;

    DeviceHistoryBackClickListener(DeviceHistory deviceHistory) {
        this.deviceHistory = deviceHistory;
    }

    public void onClick(View view) {
        deviceHistory.finish();
    }
}
