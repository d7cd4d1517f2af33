/*
 * Once the map has loaded, passes the reply stored in DebugConfig.queryResult to DeviceHistoryView
 * for drawing. The field is then cleared so the same result is loaded only once.
 */
package com.zenrilio.tracker.activity;

import com.fw.gps.util.DebugConfig;
import com.fw.map.MapListeners;

class MapReadyCallback implements MapListeners.MapLoadedListener {

	final DeviceHistoryView historyView;
	
	MapReadyCallback(DeviceHistoryView historyView) {
		this.historyView = historyView;
	}
	
	@Override
	public void onMapLoaded() {
		DebugConfig.getInstance(historyView);
		historyView.loadDevices(DebugConfig.queryResult);
		DebugConfig.getInstance(historyView);
		DebugConfig.queryResult = null;
	}
    
}
