/*
 * Zooms the tracking map in by one level, disables zoom-in once the maximum is reached and
 * re-enables zoom-out.
 */
package com.zenrilio.tracker.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.fw.ztx.R;

class DeviceTrackingZoomInListener implements OnClickListener {

	final DeviceTracking tracking;

	DeviceTrackingZoomInListener(DeviceTracking tracking) {
		this.tracking = tracking;
	}

	@Override
	public void onClick(View v) {
		tracking.mapFragment.setZoom(tracking.mapFragment
				.getMapStatus().getZoom() + 1);
		// The zoom is read again after setting it, so the check uses the level the map now
		// reports.
		if (tracking.mapFragment.getMapStatus()
				.getZoom() >= tracking.mapFragment.getMaxZoom()) {
			tracking.findViewById(R.id.button_zoomin).setEnabled(
					false);
		}
		tracking.findViewById(R.id.button_zoomout).setEnabled(true);
	}

}
