package com.zenrilio.tracker.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fw.gps.util.Application;

class UserListItemClickListener implements AdapterView.OnItemClickListener {
	final UserList userList;
	
	UserListItemClickListener (UserList userList) {
		this.userList = userList;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
		// A selected flag of 1 triggers the collapse branch.
		if (Application.deviceList.get(index).selected == 1) {
    		Application.deviceList.get(index).selected = 0;
            // The flag lives in both deviceList and deviceMap, keyed by deviceId. Both are cleared
            // so they agree.
            Application.deviceMap.get(Application.deviceList.get(index).deviceId).selected = 0;
            userList.removeChildren(index);
            userList.adapter.notifyDataSetChanged();
    	} else {
    		userList.loadDevices(Application.deviceList.get(index).deviceId);
    	}
	}
}
