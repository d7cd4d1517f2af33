/*
 * Closes the dialog whose button was pressed, with no other effect on the Audio screen.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;

class AudioDismissClickListener implements DialogInterface.OnClickListener {
	final Audio audio;
	
	AudioDismissClickListener (Audio audio) {
		this.audio = audio;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
