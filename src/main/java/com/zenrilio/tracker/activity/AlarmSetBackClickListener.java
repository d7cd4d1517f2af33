/*
 * Closes the AlarmSet screen by finishing that activity when its back control is clicked.
 */
package com.zenrilio.tracker.activity;

import android.view.View;
import android.view.View.OnClickListener;

class AlarmSetBackClickListener implements OnClickListener {
	
	final AlarmSet set;
	
	AlarmSetBackClickListener(AlarmSet set) {
		this.set = set;
	}

	@Override
	public void onClick(View v) {
		set.finish();
	}

}
