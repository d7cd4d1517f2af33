/*
 * Zooms the history map out by one level. Zoom-out is disabled once the zoom reaches the map's
 * minimum, and zoom-in is always re-enabled.
 */
package com.zenrilio.tracker.activity;

import android.view.View;

import com.fw.ztx.R;

class ZoomOutClickListener implements View.OnClickListener {

	final DeviceHistoryView historyView;
	
	ZoomOutClickListener(DeviceHistoryView historyView) {
		this.historyView = historyView;
	}
	
	@Override
	public void onClick(View v) {
		historyView.mapView.setZoom(historyView.mapView.getMapStatus().getZoom() - 1);
		// The zoom is read again after setZoom; e.g. with a min of 3, stepping from 4 to 3
		// disables the button.
		if (historyView.mapView.getMapStatus().getZoom() <= historyView.mapView.getMinZoom()) {
			historyView.findViewById(R.id.button_zoomout).setEnabled(false);
		}
		historyView.findViewById(R.id.button_zoomin).setEnabled(true);
		
	}
	
}
