/*
 * Opens a date picker preset to DeviceHistory's end calendar, with EndDateSetListener writing the
 * choice back. Calendar.MONTH is passed unchanged because both use 0-based months.
 */
package com.zenrilio.tracker.activity;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class EndDateClickListener implements View.OnClickListener {

	final DeviceHistory deviceHistory;
	
	EndDateClickListener(DeviceHistory deviceHistory) {
		this.deviceHistory = deviceHistory;
	}
	
	@Override
	public void onClick(View v) {
		new DatePickerDialog(deviceHistory, new EndDateSetListener(this),
				deviceHistory.endCalendar.get(Calendar.YEAR),
				deviceHistory.endCalendar.get(Calendar.MONTH),
				deviceHistory.endCalendar.get(Calendar.DAY_OF_MONTH)).show();
	}
	
}
