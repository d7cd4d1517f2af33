package com.zenrilio.tracker.activity;

import android.view.View;

/**
 * Click handler that moves the owning view's calendar back one month.
 */
class PrevClickListener implements View.OnClickListener {
    final CalendarView calendar;

    PrevClickListener(CalendarView calendar) {
        this.calendar = calendar;
    }
	
    public void onClick(View view) {
        calendar.calendar.showPreviousMonth();
    }
}
