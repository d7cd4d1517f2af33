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
		// An expanded flag of 1 triggers the collapse branch.
		if (Application.userList.get(index).expanded == 1) {
    		Application.userList.get(index).expanded = 0;
            // The flag lives in both userList and userMap, keyed by userId. Both are cleared
            // so they agree.
            Application.userMap.get(Application.userList.get(index).userId).expanded = 0;
            userList.removeChildren(index);
            userList.adapter.notifyDataSetChanged();
    	} else {
    		userList.loadDevices(Application.userList.get(index).userId);
    	}
	}
}
