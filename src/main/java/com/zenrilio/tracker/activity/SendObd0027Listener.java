/*
 * Dialog button handler built with Setting and the EditText to read; the which argument is
 * ignored, so every button it is attached to sends the command.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SendObd0027Listener implements DialogInterface.OnClickListener {
	final Setting setting;
	private final EditText input;
	
	SendObd0027Listener (Setting setting,EditText input) {
		this.setting = setting;
		this.input = input;
	}

	@Override
		public void onClick(DialogInterface dialog, int which) {
			  // The text is sent as typed, untrimmed, and an empty field is still sent.
			  String parameter = input.getText().toString();
			  // The command code is fixed to OBD0027 for this dialog.
			  setting.sendCommand ("OBD0027", parameter);
		  }
}
