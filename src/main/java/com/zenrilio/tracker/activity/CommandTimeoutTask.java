/*
 * Timer task for a sent command that never got an answer. If the Audio screen still has a progress
 * dialog, it shows a timeout toast and signals finishHandler. In every case it then cancels,
 * purges and nulls the Audio timer, so a later command has to create a fresh one.
 */
package com.zenrilio.tracker.activity;

import android.os.Looper;
import android.widget.Toast;

import com.fw.ztx.R;

import java.util.TimerTask;

class CommandTimeoutTask extends TimerTask {
	final Audio audio;

	CommandTimeoutTask(final Audio audio) {
		this.audio = audio;
	}

	@Override
	public void run() {
		Looper.prepare();
		if (audio.progressDialog != null) {
			Toast.makeText(audio, R.string.commandsendtimeout, 3000)
					.show();
			audio.finishHandler.sendEmptyMessage(0);
		}
		audio.timer.cancel();
		audio.timer.purge();
		audio.timer = null;
		Looper.myLooper().quitSafely();
		Looper.loop();
	}

}
