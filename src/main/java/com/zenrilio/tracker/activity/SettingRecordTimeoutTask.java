/*
 * Runs on the Timer's thread when a record command gets no response in time. If the progress
 * dialog is still up, it shows a timeout toast and asks dismissHandler to close the dialog. It
 * then clears the timer reference.
 */
package com.zenrilio.tracker.activity;

import android.os.Looper;
import android.widget.Toast;

import com.fw.ztx.R;

import java.util.TimerTask;

class SettingRecordTimeoutTask extends TimerTask {
	final SettingRecord record;
	
	SettingRecordTimeoutTask (SettingRecord record) {
		this.record = record;
	}

	@Override
	public void run() {
		Looper.prepare();
		if (record.progressDialog != null) {
			Toast.makeText(record, R.string.commandsendtimeout,
	        		3000).show();
	        // The dialog is closed through the handler because this code runs on the Timer thread.
	        record.dismissHandler.sendEmptyMessage(0);        
        }
        record.timer = null;
        // quitSafely before loop lets the queued toast work run, then lets loop return.
        Looper.myLooper().quitSafely();
        Looper.loop();
	}

}
