/*
 * Makes the tapped search result the current device. The entry's id, name and user id are stored
 * in DebugConfig, a com.fw.gps.device broadcast carries the id with fromSearch set to true, and
 * the search screen closes.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fw.gps.util.DebugConfig;

class SearchDeviceItemClickListener implements AdapterView.OnItemClickListener {

    final SearchDevice searchDevice;

    SearchDeviceItemClickListener(SearchDevice searchDevice) {
        this.searchDevice = searchDevice;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        // pos indexes deviceList directly, so the list must stay in the same order as the items
        // shown.
        DebugConfig.getInstance(this.searchDevice).setDeviceId(this.searchDevice.deviceList.get(pos).id);
        DebugConfig.getInstance(this.searchDevice).setDeviceName(this.searchDevice.deviceList.get(pos).name);
        DebugConfig.getInstance(this.searchDevice).setUserId(this.searchDevice.deviceList.get(pos).userId);
        Intent intent = new Intent();
        intent.setAction("com.fw.gps.device");
        intent.putExtra("deviceId", this.searchDevice.deviceList.get(pos).id);
        intent.putExtra("fromSearch", true);
        this.searchDevice.sendBroadcast(intent);
        this.searchDevice.finish();
    }
}
