/*
 * Applies the text typed into an edit dialog to the DeviceInfo screen, choosing the action by the
 * id of the row that opened the dialog. For the five profile rows it copies the trimmed text into
 * the matching label and calls updateDevice. It does this only when the trimmed text differs from
 * what the label already shows, so confirming an unchanged value sends no update. The pass-through
 * row sends its text as a TOUCHUAN command, and the restore row sends FMT with an empty argument.
 */
package com.zenrilio.tracker.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.widget.EditText;

import com.fw.ztx.R;

class DeviceInfoEditClickListener implements OnClickListener {

	private final View view;
	final DeviceInfo deviceInfo;
	private final EditText text;

	DeviceInfoEditClickListener(DeviceInfo deviceInfo, View view, EditText text) {
		this.deviceInfo = deviceInfo;
		this.view = view;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The branch is picked by the row view given at construction, not by the dialog button;
		// which is not read.
		switch (view.getId()) {

		case R.id.rl_devicename:
			if (!text.getText().toString().trim()
					.equals(deviceInfo.deviceNameView.getText().toString())) {
				deviceInfo.deviceNameView.setText(text.getText().toString()
						.trim());
				deviceInfo.updateDevice();
			}
			break;
		case R.id.rl_devicecarno:
			if (!text.getText().toString().trim()
					.equals(deviceInfo.carNoView.getText().toString())) {
				deviceInfo.carNoView.setText(text.getText().toString().trim());
				deviceInfo.updateDevice();
			}
			break;
		case R.id.rl_devicephone:
			if (!text.getText().toString().trim()
					.equals(deviceInfo.phoneView.getText().toString())) {
				deviceInfo.phoneView.setText(text.getText().toString().trim());
				deviceInfo.updateDevice();
			}
			break;
		case R.id.rl_devicecontact:
			if (!text.getText().toString().trim()
					.equals(deviceInfo.contactView.getText().toString())) {
				deviceInfo.contactView
						.setText(text.getText().toString().trim());
				deviceInfo.updateDevice();
			}
			break;
		case R.id.rl_devicecontactphone:
			if (!text.getText().toString().trim()
					.equals(deviceInfo.contactPhoneView.getText().toString())) {
				deviceInfo.contactPhoneView.setText(text.getText().toString()
						.trim());
				deviceInfo.updateDevice();
			}
			break;
		case R.id.rl_penetrate:
			// Input that is empty or only spaces sends no command.
			if (text.getText().toString().trim().length() != 0)
				deviceInfo.sendCommand("TOUCHUAN", text.getText().toString()
						.trim());
			break;
		case R.id.rl_restore:
			deviceInfo.sendCommand("FMT", "");
			break;
		default:
			break;
		}

	}

}
