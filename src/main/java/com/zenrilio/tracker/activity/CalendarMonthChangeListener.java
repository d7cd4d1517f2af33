/*
 * Keeps a label in step with a KCalendar by writing the year and month on each reported change,
 * e.g. "2024/3" for March 2024; the month arrives 1-based from showCalendar.
 */
package com.zenrilio.tracker.activity;

import android.widget.TextView;

import com.yw.calendar.KCalendar;

class CalendarMonthChangeListener implements KCalendar.OnMonthChangedListener {
    final CalendarView calendarView;
    private final TextView dateText;

    CalendarMonthChangeListener(CalendarView calendarview, TextView datetext) {
        this.calendarView = calendarview;
        this.dateText = datetext;
    }
    
    @Override
    public void onMonthChanged(int year, int month) {
        // Month is appended unpadded, so single-digit months show one digit after the slash.
        dateText.setText(new StringBuilder(String.valueOf(year)).append("/").append(month).toString());
    }
}
