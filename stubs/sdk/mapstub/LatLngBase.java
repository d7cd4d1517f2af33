// Stand-in helper shared by the AMap and Google LatLng stand-ins, which extend it. A checked point has
// its latitude clamped to [-90, 90] and its longitude wrapped to [-180, 180); an unchecked one keeps
// the values as given. Points of one class with the same values are equal.
package mapstub;

public abstract class LatLngBase {
	public final double latitude;
	public final double longitude;

	protected LatLngBase(double latitude, double longitude, boolean check) {
		if (check) {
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
		if (o == null || o.getClass() != getClass())
			return false;
		LatLngBase other = (LatLngBase) o;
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
