/*
 * Writes the time chosen in the picker into the tapped field. It sets hour and minute on the
 * shared setting.calendar, then formats it with setting.timeFormat.
 */
package com.zenrilio.tracker.activity;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;

class SettingTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final SettingTimePickerClickListener owner;
	private final EditText input;
	
	SettingTimeSetListener (SettingTimePickerClickListener owner,EditText input) {
		this.owner = owner;
		this.input = input;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		owner.setting.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		owner.setting.calendar.set(Calendar.MINUTE, minute);
		// Formatting the whole calendar keeps the text in the same pattern that
		// SettingTimePickerClickListener parses.
		input.setText(owner.setting.timeFormat.format(owner.setting.calendar.getTime()));
	}
}
