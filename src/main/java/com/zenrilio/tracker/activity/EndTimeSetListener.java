/*
 * Writes a picked hour and minute into DeviceHistory's end calendar, keeping its date.
 */
package com.zenrilio.tracker.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	
	final EndTimeClickListener timeClick;
	
	EndTimeSetListener(EndTimeClickListener timeClick) {
		this.timeClick = timeClick;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		timeClick.deviceHistory.endCalendar.set(Calendar.HOUR_OF_DAY, hour);
		timeClick.deviceHistory.endCalendar.set(Calendar.MINUTE, minute);
		// Seconds and milliseconds keep whatever the calendar already held, and the label shows
		// the result through timeFormat.
		timeClick.deviceHistory.endDate = timeClick.deviceHistory.endCalendar.getTime();
		timeClick.deviceHistory.endTimeView.setText(timeClick.deviceHistory.timeFormat
				.format(timeClick.deviceHistory.endDate));		
	}

}
