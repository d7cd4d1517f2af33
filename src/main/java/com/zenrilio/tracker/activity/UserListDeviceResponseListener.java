/*
 * Handles the GetDeviceList reply for a long-pressed user. On state 0 it stores the device array
 * and raw reply in Application. It then makes that user the selected user and signals
 * userList.handler. Any other state shows a no-device toast.
 */
package com.zenrilio.tracker.activity;

import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import org.json.JSONException;
import org.json.JSONObject;

class UserListDeviceResponseListener implements SoapRequest.ResultListener {
	final UserListItemLongClickListener owner;
	private final int userId;
	
	UserListDeviceResponseListener (UserListItemLongClickListener owner, int userId) {
		this.owner = owner;
		this.userId = userId;
	}

	@Override
	public void onResult(String method, int state, String result) {
		try {
	    	JSONObject obj = new JSONObject (result);
	    	int success = obj.getInt("state");
	        // Only state 0 changes app state; a failed call leaves the device list and selected
	        // user as they were.
	        if (success == 0) {
	        	((Application)owner.userList.getApplication()).setDeviceList(obj.getJSONArray("arr"), result);
	        	// The long-pressed user becomes the selected user; the array above holds that user's
	        	// devices.
	        	DebugConfig.getInstance(owner.userList).setUserId(userId);
	        	// The empty message with code 0 is sent only after the device list and user id are
	        	// set, so the handler sees the new data.
	        	owner.userList.handler.sendEmptyMessage(0);
	        } else {
	        	Toast.makeText(owner.userList, R.string.nodevice, 3000).show();
	        }
		} catch (JSONException e) {
			// Malformed JSON is only printed, and no toast is shown.
			e.printStackTrace();
		}
	}

}
