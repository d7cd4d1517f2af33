package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fw.ztx.R;

class CommandResultHandler extends Handler {

	final DeviceInfo deviceInfo;
	
	CommandResultHandler(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			deviceInfo.dismissHandler.sendEmptyMessage(0);
			// A what of 1 means the command was answered; any other value is a timeout. Either way
			// dismissHandler is signalled and the timer is cancelled, so polling stops.
			if (msg.what == 1) {
				Toast.makeText(deviceInfo, R.string.commandsendsuccess, 3000).show();
				if (deviceInfo.timer != null) {
					deviceInfo.timer.cancel();
					deviceInfo.timer.purge();
				}
			} else {
				Toast.makeText(deviceInfo, R.string.commandsendtimeout, 3000).show();
				if (deviceInfo.timer != null) {
					deviceInfo.timer.cancel();
					deviceInfo.timer.purge();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	
}
