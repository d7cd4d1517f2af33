/*
 * Starts or stops track playback when the play checkbox changes. The seek bar is disabled while
 * playing and re-enabled when stopped.
 */
package com.zenrilio.tracker.activity;

import android.widget.CompoundButton;

class PlayToggleListener implements CompoundButton.OnCheckedChangeListener {

	final DeviceHistoryView historyView;
	
	PlayToggleListener(DeviceHistoryView historyView) {
		this.historyView = historyView;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (historyView.playCheckBox.isChecked()) {
			// A track that already reached the end restarts from the beginning; e.g. progress 50
			// with max 50 is reset to 0 before playback starts.
			if (historyView.playSeekBar.getProgress() >= historyView.playSeekBar.getMax()) {
				historyView.playSeekBar.setProgress(0);
			}
			historyView.playSeekBar.setEnabled(false);
			historyView.startPlayback();			
		} else {
			historyView.playSeekBar.setEnabled(true);
			historyView.stopPlayback();
		}
	}

}
