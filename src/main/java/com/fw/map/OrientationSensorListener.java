/*
 * Turns azimuth readings into the whole-degree heading that LocationReceiver draws on the Baidu
 * location layer.
 */
package com.fw.map;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class OrientationSensorListener implements SensorEventListener {
	final BaiduMapFragment owner;

	OrientationSensorListener(BaiduMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the azimuth in degrees. lastSensorX follows every reading, while
		// currentDirection follows only jumps of more than one degree.
		double x = event.values[0];
		if (Math.abs(x - owner.lastSensorX) > 1) {
			// Example: with lastSensorX at 10.0, a reading of 12.7 differs by 2.7, so
			// currentDirection becomes 12, because the cast truncates.
			owner.currentDirection = (int) x;
		}
		owner.lastSensorX = x;
	}
}
