/*
 * Caches each converted pair in its own two-element array, latitude first. GCJ-02 is the hub:
 * wgs() and bd() derive from gcj() unless the point was given in their own system, and gcj()
 * converts from the given system. The public getters read these caches, so each conversion runs at
 * most once per instance.
 */
package com.fw.map;

/**
 * A position with the coordinate system it was given in: 1 = WGS-84 (GPS), 2 = GCJ-02 (the
 * Chinese offset used by the Google and Gaode maps), 3 = BD-09 (Baidu). The other systems are
 * worked out with the standard published conversion formulas. getLatitude/getLongitude answer
 * in the system of the active map: BD-09 for the Baidu map, GCJ-02 for the others.
 */
public class GeoPoint {
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/**
	 * Any type other than 1 or 3 is read by gcj() as GCJ-02 as given.
	 */
	private final int type;
	private final double latitude;
	private final double longitude;
	// worked out on first use
	private double[] wgs;
	private double[] gcj;
	private double[] bd;

	public GeoPoint(int type, double latitude, double longitude) {
		this.type = type;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Latitude in the active map's system. */
	public double getLatitude() {
		// The same instance answers different numbers once the provider switches to or from 1;
		// both systems stay cached, so switching back costs nothing.
		return FMapFragment.getMapType() == 1 ? bd()[0] : gcj()[0];
	}

	/** Longitude in the active map's system. */
	public double getLongitude() {
		return FMapFragment.getMapType() == 1 ? bd()[1] : gcj()[1];
	}

	public double getWgsLatitude() {
		return wgs()[0];
	}

	public double getWgsLongitude() {
		return wgs()[1];
	}

	public double getGcjLatitude() {
		return gcj()[0];
	}

	public double getGcjLongitude() {
		return gcj()[1];
	}

	/** Latitude for Google's map of China, which is drawn in GCJ-02. */
	public double getGoogleLatitude() {
		return gcj()[0];
	}

	public double getGoogleLongitude() {
		return gcj()[1];
	}

	/** Latitude as given, in the point's own system. */
	public double getOriginalLatitude() {
		return latitude;
	}

	public double getOriginalLongitude() {
		return longitude;
	}

	/** Latitude as given, in millionths of a degree. */
	public int getLatE6() {
		// Example: latitude 22.5432109 gives 22543210.9, which rounds to 22543211. The value comes
		// from the numbers as given, not from a converted system.
		return (int) Math.round(latitude * 1E6);
	}

	public int getLngE6() {
		return (int) Math.round(longitude * 1E6);
	}

	private double[] wgs() {
		if (wgs == null) {
			// A type 3 point takes two steps here, BD-09 to GCJ-02 and then to WGS-84.
			if (type == 1)
				wgs = new double[] { latitude, longitude };
			else
				wgs = gcjToWgs(gcj()[0], gcj()[1]);
		}
		return wgs;
	}

	private double[] gcj() {
		if (gcj == null) {
			// Type 1 points outside the box of outOfChina come back unchanged.
			if (type == 1)
				gcj = wgsToGcj(latitude, longitude);
			else if (type == 3)
				gcj = bdToGcj(latitude, longitude);
			else
				gcj = new double[] { latitude, longitude };
		}
		return gcj;
	}

	private double[] bd() {
		if (bd == null) {
			// Type 1 points reach BD-09 through GCJ-02, again in two steps.
			if (type == 3)
				bd = new double[] { latitude, longitude };
			else
				bd = gcjToBd(gcj()[0], gcj()[1]);
		}
		return bd;
	}

	private static boolean outOfChina(double lat, double lng) {
		// A plain rectangle in degrees. Example: longitude 139.7 lies past 137.8347, so the point
		// counts as outside and is not shifted.
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double[] wgsToGcj(double lat, double lng) {
		if (outOfChina(lat, lng))
			return new double[] { lat, lng };
		// Both offsets are computed from the distance to longitude 105, latitude 35.
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// The raw offsets are scaled into degrees by radii built from A, EE and sin(lat). dLng is
		// also divided by cos(lat), so the same raw offset gives more degrees of longitude further
		// north.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lng + dLng };
	}

	// The offset has no closed inverse, so the WGS point is refined until it shifts onto the
	// GCJ one.
	private static double[] gcjToWgs(double lat, double lng) {
		// The first guess is the GCJ point itself.
		double wLat = lat;
		double wLng = lng;
		// Each of five fixed passes moves the guess by how far its GCJ image misses the target;
		// there is no convergence check. Outside the box the miss is zero, so the result equals
		// the input.
		for (int i = 0; i < 5; i++) {
			double[] shifted = wgsToGcj(wLat, wLng);
			wLat += lat - shifted[0];
			wLng += lng - shifted[1];
		}
		return new double[] { wLat, wLng };
	}

	private static double[] gcjToBd(double lat, double lng) {
		// Scales and rotates the point slightly, then adds fixed offsets. bdToGcj removes the same
		// offsets first and reverses the corrections, so the round trip comes back close to its
		// start.
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}

	private static double[] bdToGcj(double lat, double lng) {
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new double[] { z * Math.sin(theta), z * Math.cos(theta) };
	}

	private static double transformLat(double x, double y) {
		// A polynomial plus sine terms in x = lng - 105 and y = lat - 35; transformLng below has
		// the same shape with other coefficients.
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}

	@Override
	public String toString() {
		// Prints the type and the numbers as given, not a converted system.
		return "GeoPoint{type=" + type + ", " + latitude + "," + longitude + "}";
	}
}
