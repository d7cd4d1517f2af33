/*
 * Handles the history query reply for the DeviceHistory screen. A non-zero state or an empty
 * "devices" array shows a no-result toast. Otherwise the raw reply is stored in
 * DebugConfig.queryResult and DeviceHistoryView is opened to read it.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.widget.Toast;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import org.json.JSONException;
import org.json.JSONObject;

class QueryResultHandler implements SoapRequest.ResultListener {

	final QueryClickListener parent;
	
	QueryResultHandler(QueryClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onResult(String methodName,int requestType,String result) {
		try {
			JSONObject json = new JSONObject(result);
			int state = json.getInt("state");
			// "devices" is only read when state is 0, so error replies that lack the array fall
			// through to the no-result toast instead of throwing.
			int length = state == 0 ? json.getJSONArray("devices").length() : 0;
			if (length == 0) {
				Toast.makeText(parent.deviceHistory, R.string.no_result, 3000).show();
			} else {
				Intent intent =new Intent();  
				intent.setClass(parent.deviceHistory,DeviceHistoryView.class);
				DebugConfig.getInstance(parent.deviceHistory);
				DebugConfig.queryResult = result;
				parent.deviceHistory.startActivity(intent);
			}
			
		} catch (JSONException e) {
			// A malformed reply only logs the error, so no toast is shown.
			e.printStackTrace();
		}
	}

}
