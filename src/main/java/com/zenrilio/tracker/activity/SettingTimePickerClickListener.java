/*
 * Opens a 24-hour time picker for the tapped time field. The picker starts at the field's current
 * value, or at midnight when that value does not parse. SettingTimeSetListener writes the chosen
 * time back, and the negative button becomes a clear button.
 */
package com.zenrilio.tracker.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.fw.ztx.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

class SettingTimePickerClickListener implements View.OnClickListener {
	final Setting setting;
	
	SettingTimePickerClickListener (Setting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View v) {
		// The listener must be attached only to EditText views, or this cast throws.
		final EditText input = (EditText) v;
		try {
			// setting.calendar is shared state; SettingTimeSetListener later changes only its hour
			// and minute.
			setting.calendar.setTime(setting.timeFormat.parse(input.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
			// Parse failure, for example on an empty field, falls back to today at 00:00:00.
			Date date = new Date();
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);
			setting.calendar.setTime(date);
		}
		TimePickerDialog dialog = new TimePickerDialog(setting, new SettingTimeSetListener(this,input), setting.calendar.get(Calendar.HOUR_OF_DAY), setting.calendar.get(Calendar.MINUTE), true);
		// The negative button now clears the field instead of cancelling.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, setting.getString(R.string.clear), new SettingClearTimeButtonListener(this, input));
		dialog.show();
	}

}
