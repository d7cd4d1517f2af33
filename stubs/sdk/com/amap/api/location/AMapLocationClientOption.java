// Stand-in for AMap's AMapLocationClientOption.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private long interval = 2000;

	public AMapLocationClientOption() {
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		// Kept but never read; AMap picks its positioning sources by the mode.
		this.locationMode = mode;
		return this;
	}

	long getInterval() {
		return interval;
	}
}
