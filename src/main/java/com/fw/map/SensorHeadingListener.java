/*
 * Receives orientation sensor readings and records the heading on the fragment.
 */
package com.fw.map;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class SensorHeadingListener implements SensorEventListener {
	final GoogleMapFragment owner;

	SensorHeadingListener(GoogleMapFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		double heading = event.values[0];
		// Compared with the previous reading, not the last stored step, so a slow drift such as
		// 10.0, 10.8, 11.6 never updates headingStep.
		if (Math.abs(heading - owner.lastHeading) > 1) {
			owner.headingStep = (int) heading;
		}
		owner.lastHeading = heading;
	}
}
