/*
 * On click, the calendar inside the CalendarView given at construction shows the following month;
 * the listener keeps no other state.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

/**
 * Click handler that moves the owning view's calendar forward one month.
 */
class NextMonthClickListener implements View.OnClickListener {
    final CalendarView calendar;

    NextMonthClickListener(CalendarView calendar) {
        this.calendar = calendar;
    }

    public void onClick(View view) {
    	calendar.calendar.showNextMonth();
    }
}
