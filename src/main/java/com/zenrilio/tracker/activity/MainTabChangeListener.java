/*
 * Tab change listener for Main whose callback has an empty body, so switching tabs does nothing
 * extra here.
 */
package com.zenrilio.tracker.activity;

import android.widget.TabHost;

class MainTabChangeListener implements TabHost.OnTabChangeListener {

    final Main main;

    MainTabChangeListener(Main main) {
        this.main = main;
    }

    @Override
    public void onTabChanged(String tabId) {

    }

}
