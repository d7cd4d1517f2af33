/*
 * Moves the wrapped CalendarView's inner calendar to today when the view is clicked.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

class TodayClickListener implements View.OnClickListener {
    final CalendarView calendar;

    TodayClickListener(CalendarView calendar) {
        this.calendar = calendar;
    }
	
    public void onClick(View view) {
        calendar.calendar.goToToday();
    }
}
