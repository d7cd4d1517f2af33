package com.zenrilio.tracker.activity;

class PlaybackRunnable implements Runnable {

	final DeviceHistoryView historyView;
	
	PlaybackRunnable(DeviceHistoryView historyView) {
		this.historyView = historyView;
	}
	
	@Override
	public void run() {
		// Loops until interrupted, posting one step and then sleeping. Speed is read each pass, so
		// a change applies from the next step. Example: progress 50 gives 2^2.5 × 20 ≈ 113 ms.
		while (true) {
			long millis;
			try {
				// delay between steps: 20 ms at full speed up to 640 ms at zero speed
				millis = (long) (Math.pow(
						2.0,
						(100.0 - historyView.speedSeekBar.getProgress())
								/ 100.0 * 5.0) * 20.0);
				historyView.handler.sendEmptyMessage(0);
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
	}

}
