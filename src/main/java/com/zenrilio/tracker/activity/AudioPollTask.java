/*
 * Background loop that posts an empty message to the Audio data handler every five seconds and
 * stops only when its thread is interrupted.
 */
package com.zenrilio.tracker.activity;

class AudioPollTask implements Runnable {
	final Audio audio;

	AudioPollTask(final Audio audio) {
		this.audio = audio;
	}

	@Override
	public void run() {
		try {
			while (true) {
				audio.dataHandler.sendEmptyMessage(0);
				Thread.sleep(5000L);
			}
		} catch (InterruptedException exception) {
			exception.printStackTrace();
		}
	}

}
