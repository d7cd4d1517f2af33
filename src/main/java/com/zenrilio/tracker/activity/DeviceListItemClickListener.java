/*
 * When a device row is tapped, stores its id, name and sendCommand in the shared DebugConfig,
 * broadcasts the id under the package name plus ".device", then redraws the list.
 */
package com.zenrilio.tracker.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.fw.gps.util.DebugConfig;

import org.json.JSONException;

class DeviceListItemClickListener implements OnItemClickListener {

	final DeviceList list;

	DeviceListItemClickListener(DeviceList list) {
		this.list = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// position indexes list.devices directly, so the adapter rows must be in that list's
			// order; a missing key throws JSONException, which skips the broadcast and redraw.
			DebugConfig.getInstance(list).setDeviceId(
					list.devices.get(position).getInt("id"));
			DebugConfig.getInstance(list).setDeviceName(
					list.devices.get(position).getString("name"));
			DebugConfig.getInstance(list).setSendCommand(
					list.devices.get(position).getString("sendCommand"));
			Intent intent = new Intent();
			intent.setAction(list.getPackageName() + ".device");
			intent.putExtra("deviceId",
					list.devices.get(position).getInt("id"));
			list.sendBroadcast(intent);
			list.adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
