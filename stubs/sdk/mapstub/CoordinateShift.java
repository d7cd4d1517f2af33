// Stand-in helper shared by the AMap, Google and Baidu location stand-ins: the published WGS-84 to
// GCJ-02 offset that Chinese map providers apply to positions inside mainland China. Positions
// outside the China box are left as they are.
package mapstub;

public final class CoordinateShift {
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	private CoordinateShift() {
	}

	/** Returns {latitude, longitude} in GCJ-02 for a WGS-84 position. */
	public static double[] wgsToGcj(double latitude, double longitude) {
		if (longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271)
			return new double[] { latitude, longitude };
		double dLat = offsetLatitude(longitude - 105.0, latitude - 35.0);
		double dLng = offsetLongitude(longitude - 105.0, latitude - 35.0);
		double radLat = latitude / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { latitude + dLat, longitude + dLng };
	}

	/** Returns {latitude, longitude} in WGS-84 for a GCJ-02 position, by refining the offset. */
	public static double[] gcjToWgs(double latitude, double longitude) {
		double lat = latitude;
		double lng = longitude;
		for (int i = 0; i < 5; i++) {
			double[] shifted = wgsToGcj(lat, lng);
			lat += latitude - shifted[0];
			lng += longitude - shifted[1];
		}
		return new double[] { lat, lng };
	}

	private static double offsetLatitude(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double offsetLongitude(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
