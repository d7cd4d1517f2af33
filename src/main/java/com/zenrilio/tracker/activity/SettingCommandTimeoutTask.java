/*
 * Runs on the Timer's thread when a settings command gets no response in time. If a progress
 * dialog is still showing, it shows a timeout toast and tells finishHandler to finish up. It then
 * clears the timer reference.
 */
package com.zenrilio.tracker.activity;

import android.os.Looper;
import android.widget.Toast;

import com.fw.ztx.R;

import java.util.TimerTask;

class SettingCommandTimeoutTask extends TimerTask {
	final Setting setting;
	
	SettingCommandTimeoutTask (Setting setting) {
		this.setting = setting;
	}

	@Override
	public void run() {
		// A Toast needs a Looper on the calling thread, and a Timer thread has none until this
		// call.
		Looper.prepare();
		if (setting.progressDialog != null) {
			Toast.makeText(setting, R.string.commandsendtimeout,
	        		3000).show();
	        setting.finishHandler.sendEmptyMessage(0);        
        }
        setting.timer = null;
        // quitSafely comes before loop, so loop handles the queued toast messages and then returns
        // instead of blocking the Timer thread.
        Looper.myLooper().quitSafely();
        Looper.loop();
	}

}
