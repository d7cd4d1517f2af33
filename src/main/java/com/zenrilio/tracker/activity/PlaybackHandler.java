/*
 * Advances the playback seek bar by one step per message while the play box is checked, and
 * unchecks the box once the end is reached.
 */
package com.zenrilio.tracker.activity;

import android.os.Handler;
import android.os.Message;

class PlaybackHandler extends Handler {

	final DeviceHistoryView historyView;
	
	PlaybackHandler(DeviceHistoryView historyView) {
		this.historyView = historyView;
	}
	
	@Override
	public void handleMessage(Message msg) {		
		try {
			if (historyView.playCheckBox.isChecked()) {				
				if (historyView.playSeekBar.getProgress() < historyView.playSeekBar.getMax()) {
					historyView.playSeekBar.setProgress(historyView.playSeekBar.getProgress() + 1);
				} else {
					// At the end, e.g. progress 100 with max 100, the box is unchecked instead of
					// stepping past the max. Messages arriving while the box is unchecked change
					// nothing.
					historyView.playCheckBox.setChecked(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
