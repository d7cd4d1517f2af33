/*
 * Switches the tracking map between two display variants when the map-type checkbox changes,
 * passing 2 when checked and 1 otherwise, keeping the current map type.
 */
package com.zenrilio.tracker.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.fw.ztx.R;

class DeviceTrackingMapTypeListener implements OnCheckedChangeListener {

	final DeviceTracking tracking;

	DeviceTrackingMapTypeListener(DeviceTracking tracking) {
		this.tracking = tracking;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		tracking.mapFragment.getMapStatus();
		// The state is read from the checkbox found by id, not from the isChecked argument.
		if (((CheckBox) tracking.findViewById(R.id.checkBox_maptype))
				.isChecked())
			tracking.mapFragment.setMapType(tracking.mapFragment.getMapType(), 2);
		else
			tracking.mapFragment.setMapType(tracking.mapFragment.getMapType(), 1);
	}

}
