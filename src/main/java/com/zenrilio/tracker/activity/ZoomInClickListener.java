/*
 * Zooms the history map in by one level. Zoom-in is disabled once the zoom reaches the map's
 * maximum, and zoom-out is always re-enabled.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

import com.fw.ztx.R;

class ZoomInClickListener implements View.OnClickListener {

	final DeviceHistoryView historyView;
	
	ZoomInClickListener(DeviceHistoryView historyView) {
		this.historyView = historyView;
	}
	
	@Override
	public void onClick(View v) {
		historyView.mapView.setZoom(historyView.mapView.getMapStatus().getZoom() + 1);
		// The zoom is read again after setZoom; e.g. with a max of 19, stepping from 18 to 19
		// disables the button.
		if (historyView.mapView.getMapStatus().getZoom() >= historyView.mapView.getMaxZoom()) {
			historyView.findViewById(R.id.button_zoomin).setEnabled(false);
		}
		historyView.findViewById(R.id.button_zoomout).setEnabled(true);

	}
	
}
