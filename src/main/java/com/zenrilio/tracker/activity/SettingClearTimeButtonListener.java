/*
 * Clears the time field when the time picker's negative button, labelled clear, is pressed.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SettingClearTimeButtonListener implements DialogInterface.OnClickListener {
	final SettingTimePickerClickListener owner;
	private final EditText input;
	
	SettingClearTimeButtonListener (SettingTimePickerClickListener owner,EditText input) {
		this.owner = owner;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Other buttons are ignored here, so picking a time is left to SettingTimeSetListener.
		if (which == DialogInterface.BUTTON_NEGATIVE)
			input.setText("");
	}

}
