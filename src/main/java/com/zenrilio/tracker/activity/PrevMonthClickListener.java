/*
 * On click, the calendar inside the CalendarView given at construction steps back to the previous
 * month; no other state is kept.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

/**
 * Click handler that moves the owning view's calendar back one month.
 */
class PrevMonthClickListener implements View.OnClickListener {
    final CalendarView calendar;

    PrevMonthClickListener(CalendarView calendar) {
        this.calendar = calendar;
    }
	
    public void onClick(View view) {
        calendar.calendar.showPreviousMonth();
    }
}
