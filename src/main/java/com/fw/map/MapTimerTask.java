/*
 * The timer tick of the Baidu load poll: each tick posts message 0 to owner.handler, whose
 * MapHandler does the work.
 */
package com.fw.map;

import java.util.TimerTask;

class MapTimerTask extends TimerTask {
	final BaiduMapFragment owner;

	MapTimerTask(BaiduMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Runs on the timer thread, so it only asks the handler to look for the map.
		owner.handler.sendEmptyMessage(0);
	}
}
