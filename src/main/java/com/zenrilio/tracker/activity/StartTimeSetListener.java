/*
 * Writes a picked hour and minute into DeviceHistory's start calendar, keeping its date, then
 * recomputes startDate and shows it in the start-time label. Unlike a start date, a start time
 * leaves the end untouched.
 */
package com.zenrilio.tracker.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final StartTimeClickListener timeClick;
	
	StartTimeSetListener(StartTimeClickListener timeClick) {
		this.timeClick = timeClick;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		timeClick.deviceHistory.startCalendar.set(Calendar.HOUR_OF_DAY, hour);
		timeClick.deviceHistory.startCalendar.set(Calendar.MINUTE, minute);
		timeClick.deviceHistory.startDate = timeClick.deviceHistory.startCalendar.getTime();
		timeClick.deviceHistory.startTimeView.setText(timeClick.deviceHistory.timeFormat
				.format(timeClick.deviceHistory.startDate));
	}
	
}
