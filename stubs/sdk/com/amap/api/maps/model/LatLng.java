// Stand-in for AMap's LatLng. A checked point has its latitude clamped to [-90, 90] and its
// longitude wrapped to [-180, 180); an unchecked one keeps the values as given.
package com.amap.api.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this(latitude, longitude, true);
	}

	public LatLng(double latitude, double longitude, boolean isCheck) {
		if (isCheck) {
			this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
			this.longitude = (-180.0 <= longitude && longitude < 180.0) ? longitude
					: ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
		} else {
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LatLng))
			return false;
		LatLng other = (LatLng) o;
		return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
