/*
 * Activity built on the deprecated TabActivity. onCreate adds four tabs, each hosting its own
 * activity started from an Intent, selects tab 0 and registers a broadcast receiver whose lifetime
 * matches this activity. Tab switches are reported to MainTabChangeListener, which gets this
 * activity.
 */
package com.zenrilio.tracker.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import com.fw.ztx.R;

/**
 * Tab host opened after login: Monitoring (tab 0), DeviceList, My and UserList. A device picked
 * elsewhere is announced with the "<package>.device" broadcast, which brings back tab 0.
 */
@SuppressWarnings("deprecation")
public class Main extends TabActivity {

	TabHost tabHost;

	private MainDeviceBroadcastReceiver deviceReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// setContentView must come first, because getTabHost looks for the TabHost inside the
		// layout it sets.
		tabHost = getTabHost();

		// Tab 0 must stay Monitoring: MainDeviceBroadcastReceiver switches to it.
		addTab("monitoring", getString(R.string.screens_tab_monitoring), Monitoring.class);
		addTab("devicelist", getString(R.string.ui_devices), DeviceList.class);
		addTab("my", getString(R.string.ui_me), My.class);
		addTab("userlist", getString(R.string.ui_users), UserList.class);

		tabHost.setOnTabChangedListener(new MainTabChangeListener(this));
		tabHost.setCurrentTab(0);

		deviceReceiver = new MainDeviceBroadcastReceiver(this);
		// The action is the package name plus ".device", so only broadcasts built with this app's
		// package name reach the receiver.
		registerReceiver(deviceReceiver, new IntentFilter(getPackageName() + ".device"));
	}

	private void addTab(String tag, String label, Class<?> screen) {
		// The tag identifies the tab, the label is its visible text, and the Intent starts the
		// screen shown inside the tab.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label)
				.setContent(new Intent(this, screen)));
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(deviceReceiver);
		super.onDestroy();
	}

}
