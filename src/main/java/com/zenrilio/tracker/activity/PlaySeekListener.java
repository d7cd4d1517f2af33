/*
 * Connects a history seek bar to DeviceHistoryView. Every position change calls showPoint, whether
 * the user dragged it or code set it, since fromUser is never checked.
 */
package com.zenrilio.tracker.activity;

import android.widget.SeekBar;

class PlaySeekListener implements SeekBar.OnSeekBarChangeListener {

	final DeviceHistoryView historyView;
	
	PlaySeekListener(DeviceHistoryView historyView) {
		this.historyView = historyView;
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {		
		// Each play-bar position (a record index) is passed to showPoint. Touch start and stop need no handling.
		historyView.showPoint(progress);
	}

}
