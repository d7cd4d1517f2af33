/*
 * Processes the device-list reply that follows adding a device. On state 0 it stores the "arr"
 * array and the raw reply in Application, then selects a device in DebugConfig. That device is the
 * previously selected one if its id is still listed, otherwise the first entry, and its id, name,
 * sn, sendCommand and model are copied across. Main is then started and AddDevice finishes. Any
 * other state shows a load-error toast and stays on the screen.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.gps.util.DebugConfig;
import com.fw.gps.util.SoapRequest;
import com.fw.ztx.R;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceLoadCallback implements SoapRequest.ResultListener {

	final AddDevice addDevice;
	
	DeviceLoadCallback(AddDevice addDevice) {
		this.addDevice = addDevice;
	}
	
	@Override
	public void onResult(String methodName,int requestType,String result) {
	    JSONObject response;
		try {
			response = new JSONObject(result);
			int state = response.getInt("state");
			if (state == 0) {
				((Application)addDevice.getApplication()).setDeviceList(response.getJSONArray("arr"), result);
				int deviceId = DebugConfig.getInstance(addDevice).getSelectedDeviceId();
				// The id is reset to 0 before the search so that a device no longer listed leaves
				// 0 behind, which the fallback below tests; e.g. selected id 7 with listed ids [3,
				// 5] ends at 0 and then picks 3.
				DebugConfig.getInstance(addDevice).setDeviceId(0);
				for (int i = 0; i < Application.getDeviceList().length(); i++) {
					JSONObject o = Application.getDeviceList().getJSONObject(i);
					if (deviceId == o.getInt("id")) {
						DebugConfig.getInstance(addDevice).setDeviceId(o.getInt("id"));
						DebugConfig.getInstance(addDevice).setDeviceName(o.getString("name"));
						DebugConfig.getInstance(addDevice).setDeviceSn(o.getString("sn"));
						DebugConfig.getInstance(addDevice).setSendCommand(o.getString("sendCommand"));
						DebugConfig.getInstance(addDevice).setModel(o.getInt("model"));
						break;
					}
				}
				// With an empty list the selected id stays 0, yet Main is still started below.
				if (DebugConfig.getInstance(addDevice).getSelectedDeviceId() == 0 && Application.getDeviceList().length() > 0) {
					JSONObject o = Application.getDeviceList().getJSONObject(0);
					DebugConfig.getInstance(addDevice).setDeviceId(o.getInt("id"));
					DebugConfig.getInstance(addDevice).setDeviceName(o.getString("name"));
					DebugConfig.getInstance(addDevice).setDeviceSn(o.getString("sn"));
					DebugConfig.getInstance(addDevice).setSendCommand(o.getString("sendCommand"));
					DebugConfig.getInstance(addDevice).setModel(o.getInt("model"));
				}
				Intent i=new Intent();
				i.setClass(addDevice, Main.class);
				addDevice.startActivity(i);
				addDevice.finish();
				return;
			} else {
				//提示用户服务器端获取设备列表失败
				Toast.makeText(addDevice, R.string.getdataerror, 3000).show();
			}
		} catch (JSONException e) {
			// A missing field in any entry throws here after earlier setters may already have run,
			// so DebugConfig can hold a new id with older name or model values, and AddDevice
			// stays open with no toast.
			e.printStackTrace();
		}
	}

}
