/*
 * Opens a date picker on the DeviceHistory screen, preset from that screen's startCalendar, and
 * hands the picked date to a new StartDateSetListener given this listener, through which it can
 * reach deviceHistory.
 */
package com.zenrilio.tracker.activity;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class StartDateClickListener implements View.OnClickListener {

	final DeviceHistory deviceHistory;
	
	StartDateClickListener(DeviceHistory deviceHistory) {
		this.deviceHistory = deviceHistory;
	}
	
	@Override
	public void onClick(View v) {
		// Opens a date picker preset to the current start date, with the month 0-based as in
		// Calendar.
		new DatePickerDialog(deviceHistory, new StartDateSetListener(this),
				deviceHistory.startCalendar.get(Calendar.YEAR),
				deviceHistory.startCalendar.get(Calendar.MONTH),
				deviceHistory.startCalendar.get(Calendar.DAY_OF_MONTH)).show();
	}
	
}
