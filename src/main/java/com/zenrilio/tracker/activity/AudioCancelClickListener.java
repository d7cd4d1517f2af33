/*
 * Closes the dialog whose button was pressed; clicking does nothing else to the Audio screen it
 * was built for.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class AudioCancelClickListener implements DialogInterface.OnClickListener {
	final Audio audio;
	
	AudioCancelClickListener (Audio audio) {
		this.audio = audio;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
