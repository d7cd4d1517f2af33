/*
 * Handler that, on any message, builds and shows a spinner dialog on the Audio screen and stores
 * it in audio.progressDialog. Each message overwrites that field; exceptions while building or
 * showing it are printed and swallowed.
 */
package com.zenrilio.tracker.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.fw.ztx.R;

class AudioProgressHandler extends Handler {

	final Audio audio;

	AudioProgressHandler(Audio audio) {
		this.audio = audio;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			// Shows a non-cancelable spinner while the recording command awaits its answer.
			// AudioDismissHandler and CommandTimeoutTask close it through audio.progressDialog.
			audio.progressDialog = new ProgressDialog(audio);
			audio.progressDialog.setMessage(audio.getResources().getString(R.string.commandsendwaitresponse));
			audio.progressDialog.setCancelable(false);
			audio.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			audio.progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
