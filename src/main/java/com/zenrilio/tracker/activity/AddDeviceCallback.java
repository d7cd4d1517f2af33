/*
 * Handles the server reply to an add-device request for the AddDevice screen. It reads the integer
 * "state" from the JSON reply and shows a matching toast. On success it either returns RESULT_OK
 * to a caller that came from the device list and closes, or reloads the device list itself.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.widget.Toast;

import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import org.json.JSONException;
import org.json.JSONObject;

class AddDeviceCallback implements SoapRequest.ResultListener {

	final AddDevice addDevice;
	
	AddDeviceCallback(AddDevice addDevice) {
		this.addDevice = addDevice;
	}
	
	@Override
	public void onResult(String methodName,int requestType,String result) {
		try {
			JSONObject response = new JSONObject(result);
			int state = response.getInt("state");
			if (state == 1) {
				Toast.makeText(addDevice, R.string.add_device_success, Toast.LENGTH_LONG).show();
				if (addDevice.fromDeviceList) {
					addDevice.setResult(Activity.RESULT_OK);
					addDevice.finish();
				} else {
					addDevice.loadDeviceList();
				}
			} else if (state == -4 || state == -3 || state == -1) {
				Toast.makeText(addDevice, R.string.add_device_not_exits, Toast.LENGTH_LONG).show();
			} else if (state == -2) {
				Toast.makeText(addDevice, R.string.add_device_is_exits, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(addDevice, R.string.add_device_failed, Toast.LENGTH_LONG).show();
			}
																	
		} catch (JSONException e) {
			// A malformed reply or a missing "state" only logs the error, so the user sees no
			// toast at all.
			e.printStackTrace();
		}
	}
    
}
