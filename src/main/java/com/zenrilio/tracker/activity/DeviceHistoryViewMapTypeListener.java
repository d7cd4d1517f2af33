/*
 * Reacts to the map-type checkbox on DeviceHistoryView by passing the map view's current type back
 * to setMapType, with a second argument chosen by the box's state. The box is looked up by
 * R.id.checkBox_maptype, so this listener depends on that id being in the screen's layout.
 */
package com.zenrilio.tracker.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fw.ztx.R;

class DeviceHistoryViewMapTypeListener implements CompoundButton.OnCheckedChangeListener {

	final DeviceHistoryView historyView;
	
	DeviceHistoryViewMapTypeListener(DeviceHistoryView historyView) {
		this.historyView = historyView;
	}
                                                                               
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		historyView.mapView.getMapStatus();
		// The checkbox is read by id, not from isChecked. Checked selects layer type 2 on the
		// current layer; unchecked selects type 1.
		if (((CheckBox)historyView.findViewById(R.id.checkBox_maptype)).isChecked()) {
			historyView.mapView.setMapType(historyView.mapView.getMapType(), 2);
		} else {
			historyView.mapView.setMapType(historyView.mapView.getMapType(), 1);
		}
	}
	
}
