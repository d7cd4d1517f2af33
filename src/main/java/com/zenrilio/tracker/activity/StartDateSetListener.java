/*
 * Writes a picked date into DeviceHistory's start calendar and start-date label. The end is then
 * moved to the same day at 23:59 and both end labels are refreshed, so picking a start date always
 * gives a range ending that same day.
 */
package com.zenrilio.tracker.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener {

	final StartDateClickListener dateClick;
	
	StartDateSetListener(StartDateClickListener dateClick) {
		this.dateClick = dateClick;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		dateClick.deviceHistory.startCalendar.set(Calendar.YEAR, year);
		dateClick.deviceHistory.startCalendar.set(Calendar.MONTH, month);
		dateClick.deviceHistory.startCalendar.set(Calendar.DAY_OF_MONTH, day);

		dateClick.deviceHistory.startDate = dateClick.deviceHistory.startCalendar.getTime();
		dateClick.deviceHistory.startDateView.setText(dateClick.deviceHistory.dateFormat.format(dateClick.deviceHistory.startDate));
		
		// The earlier end date is overwritten; e.g. picking 5 March (month 2) makes the end 5
		// March 23:59 even if the end was a later day.
		dateClick.deviceHistory.endCalendar.set(Calendar.YEAR, year);
		dateClick.deviceHistory.endCalendar.set(Calendar.MONTH, month);
		dateClick.deviceHistory.endCalendar.set(Calendar.DAY_OF_MONTH, day);
		dateClick.deviceHistory.endCalendar.set(Calendar.HOUR_OF_DAY, 23);
		// Only hour and minute are forced, so the end calendar's seconds and milliseconds stay as
		// they were.
		dateClick.deviceHistory.endCalendar.set(Calendar.MINUTE, 59);
		
		dateClick.deviceHistory.endDate = dateClick.deviceHistory.endCalendar.getTime();
        dateClick.deviceHistory.endDateView.setText(dateClick.deviceHistory.dateFormat.format(dateClick.deviceHistory.endDate));
        dateClick.deviceHistory.endTimeView.setText(dateClick.deviceHistory.timeFormat.format(dateClick.deviceHistory.endDate));
	}
	
}
