/*
 * Handles the GetDevicesHistory reply. A state of 0 with a non-empty devices array stores the raw
 * reply in DebugConfig.queryResult and opens DeviceHistoryView. Otherwise it shows a no-result
 * toast.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.widget.Toast;

import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TravelReportHistoryResponseListener implements SoapRequest.ResultListener {
	final TravelReportHistoryClickListener parentListener;

	TravelReportHistoryResponseListener (TravelReportHistoryClickListener parentListener) {
		this.parentListener = parentListener;
	}

	@Override
	public void onResult(String method, int state, String result) {
		try {
			int count = 0;
			JSONObject obj = new JSONObject(result);
			int success = obj.getInt("state");
		    // count stays 0 unless state is 0, so an error state and an empty array both lead to
		    // the no-result toast.
		    if (success == 0) {
		    	JSONArray array = obj.getJSONArray("devices");
		    	count = array.length();
		    }
	    	if (count == 0) {
	    		Toast.makeText(parentListener.adapter.activity, R.string.no_result, Toast.LENGTH_LONG).show();
	    	} else {
	    		Intent intent = new Intent();
		    	intent.setClass(parentListener.adapter.activity, DeviceHistoryView.class);
		    	// The raw response is handed over through DebugConfig.queryResult, so it must be
		    	// set before the activity starts.
		    	DebugConfig.queryResult = result;
		    	parentListener.adapter.activity.startActivity(intent);
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
	}

}
