/*
 * Zooms the tracking map out by one level, disables zoom-out once the minimum is reached and
 * re-enables zoom-in.
 */
package com.zenrilio.tracker.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.fw.ztx.R;

class DeviceTrackingZoomOutListener implements OnClickListener {

	final DeviceTracking tracking;

	DeviceTrackingZoomOutListener(DeviceTracking tracking) {
		this.tracking = tracking;
	}

	@Override
	public void onClick(View v) {
		tracking.mapFragment.setZoom(tracking.mapFragment
				.getMapStatus().getZoom() - 1);
		// The zoom is read again after setting it, so the check uses the level the map now
		// reports.
		if (tracking.mapFragment.getMapStatus()
				.getZoom() <= tracking.mapFragment.getMinZoom()) {
			tracking.findViewById(R.id.button_zoomout).setEnabled(
					false);
		}
		tracking.findViewById(R.id.button_zoomin).setEnabled(true);
	}

}
