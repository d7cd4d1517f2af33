package com.zenrilio.tracker.activity;

import android.os.Looper;
import android.widget.Toast;

import com.fw.ztx.R;

import java.util.TimerTask;

class DeviceInfoTimeoutTask extends TimerTask {

	final DeviceInfo info;

	DeviceInfoTimeoutTask(DeviceInfo info) {
		this.info = info;
	}

	@Override
	public void run() {
		// Toast needs a Looper on this timer thread; it is quit before loop(), so the thread ends.
		Looper.prepare();
		if (info.progressDialog != null) {
			Toast.makeText(info, R.string.commandsendtimeout,
					3000).show();
			info.dismissHandler.sendEmptyMessage(0);
		}
		info.timer = null;
		Looper.myLooper().quitSafely();
		Looper.loop();
	}

}
