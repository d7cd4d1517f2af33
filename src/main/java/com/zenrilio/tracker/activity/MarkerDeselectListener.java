/*
 * Handles a tap on a marker's pop-up by clearing the selection on Monitoring. It sets the index to
 * -1 and the selection state to 0, and resets the device and phone buttons to their normal icons.
 */
package com.zenrilio.tracker.activity;

import com.fw.map.MapListeners;
import com.fw.map.MapMarkerItem;
import com.fw.ztx.R;

class MarkerDeselectListener implements
		MapListeners.PopClickListener {
	final Monitoring monitoring;

	MarkerDeselectListener(final Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	@Override
	public void onPopClick(MapMarkerItem item) {
		monitoring.selectedIndex = -1;
		monitoring.selectionState = 0;
		monitoring.deviceButton
				.setImageResource(R.mipmap.ic_device_normal);
		monitoring.phoneButton.setImageResource(R.mipmap.ic_phone_normal);
	}
}
