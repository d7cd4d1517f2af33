/*
 * Receiver that switches Main's tab host to the first tab when it gets an intent whose action is
 * the package name followed by ".device". Other actions are ignored.
 */
package com.zenrilio.tracker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainDeviceBroadcastReceiver extends BroadcastReceiver {

    final Main main;

    MainDeviceBroadcastReceiver(Main main) {
        super();
        this.main = main;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(main.getPackageName() + ".device")) {
            main.tabHost.setCurrentTab(0);
        }
    }

}
