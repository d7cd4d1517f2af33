package com.zenrilio.tracker.activity;

import android.view.View;

/**
 * Click handler that closes the device history screen via finish().
 */
class BackClickListener implements View.OnClickListener {
    final DeviceHistory deviceHistory;

    BackClickListener(DeviceHistory deviceHistory) {
        this.deviceHistory = deviceHistory;
    }

    public void onClick(View view) {
        deviceHistory.finish();
    }
}
