/*
 * Confirm handler of the recording dialog: it maps the spinner's position to a duration, sends REC
 * through the Audio screen, then closes the dialog.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.Spinner;

class CommandConfirmClickListener implements DialogInterface.OnClickListener {
	final Audio audio;
	final Spinner spinner;
	
	CommandConfirmClickListener (Audio audio, Spinner spinner) {
		this.audio = audio;
		this.spinner = spinner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The spinner lists 30 s, 1, 3 and 5 min in that order. REC is sent with the chosen
		// duration in seconds as the parameter.
		int[] seconds = new int[] { 30, 60, 180, 300 };
		// For example, position 2 sends "180".
		audio.sendCommand("REC", String.valueOf(seconds[spinner.getSelectedItemPosition()]));
		dialog.dismiss();
	}

}
