/*
 * Writes a picked date into DeviceHistory's end calendar, keeping its hour and minute, then
 * refreshes endDate and the end-date label.
 */
package com.zenrilio.tracker.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class EndDateSetListener implements DatePickerDialog.OnDateSetListener {

	final EndDateClickListener dateClick;
	
	EndDateSetListener(EndDateClickListener dateClick) {
		this.dateClick = dateClick;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		dateClick.deviceHistory.endCalendar.set(Calendar.YEAR, year);
		dateClick.deviceHistory.endCalendar.set(Calendar.MONTH, month);
		dateClick.deviceHistory.endCalendar.set(Calendar.DAY_OF_MONTH, day);

		// endDate is a separate Date taken from the calendar, so it must be re-read after every
		// calendar change or it and the label would keep the old value.
		dateClick.deviceHistory.endDate = dateClick.deviceHistory.endCalendar.getTime();
        dateClick.deviceHistory.endDateView.setText(dateClick.deviceHistory.dateFormat.format(dateClick.deviceHistory.endDate));
	}
	
}
