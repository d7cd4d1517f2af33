// Stand-in for Baidu's BDLocation: one position in the coordinate type the client asked for.
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	private float radius;
	private String coorType;

	public BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}

	void set(double latitude, double longitude, float radius, String coorType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.coorType = coorType;
	}
}
