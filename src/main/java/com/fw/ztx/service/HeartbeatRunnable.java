/*
 * Loops forever, posting an empty message to the service handler every 8 seconds, until the thread
 * is interrupted.
 */
package com.fw.ztx.service;

class HeartbeatRunnable implements Runnable {
	final Alert service;

	HeartbeatRunnable(Alert service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			while (true) {
				service.handler.sendEmptyMessage(0);
				Thread.sleep(8 * 1000L);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
