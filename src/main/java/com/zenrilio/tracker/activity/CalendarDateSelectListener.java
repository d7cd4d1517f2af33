/*
 * Handles a tap on a calendar day. A day from the month just before or just after the shown month
 * pages the calendar instead of selecting it. Any other day is highlighted and returned to the
 * caller as the "Date" extra, and then the screen closes.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.content.Intent;

import com.fw.ztx.R;
import com.yw.calendar.KCalendar;

class CalendarDateSelectListener implements KCalendar.OnDateClickListener {
	final CalendarView calendarView;
	
	CalendarDateSelectListener (CalendarView calendarView) {
		this.calendarView = calendarView;
	}

	@Override
	public void onDateClick(int ClickYear, int ClickMonth, String ClickDay) {
		// The month is the second slash-separated field of ClickDay, so a day string whose middle
		// field is 4 gives month 4.
		int month = Integer.parseInt(ClickDay.split("/")[1]);
		// With month 5 shown, a day in month 4 gives 5-4=1. With month 1 shown, a day in month 12
		// gives 1-12=-11. Both page back.
		if(calendarView.calendar.getCalendarMonth()-month==1 //跨年跳转
		           ||calendarView.calendar.getCalendarMonth()-month==-11)
		{
			calendarView.calendar.showPreviousMonth();
		}
		else if(month-calendarView.calendar.getCalendarMonth()==1 
				||month-calendarView.calendar.getCalendarMonth()==-11)
		{
			calendarView.calendar.showNextMonth();
		}
		else
		{
			// Only one date is highlighted at a time, because every earlier background is cleared
			// first.
			calendarView.calendar.clearDateBackgrounds();
			calendarView.calendar.setDateBackground(ClickDay, R.drawable.calendar_date_focused);
			calendarView.selectedDate = ClickDay;
			Intent intent = new Intent();
			intent.putExtra("Date", calendarView.selectedDate);
			calendarView.setResult(Activity.RESULT_OK, intent); 
			calendarView.finish();
		}
	}
}
