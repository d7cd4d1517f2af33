/*
 * Static haversine distance between two latitude/longitude points, in metres.
 */
package com.fw.map.util;

/**
 * Great-circle distances on a sphere of the WGS-84 equatorial radius.
 */
public class DistanceUtil {
	private static final double EARTH_RADIUS = 6378137;

	private DistanceUtil() {
	}

	/** Metres between two points given in degrees (haversine formula). */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double sinLat = Math.sin((radLat2 - radLat1) / 2);
		double sinLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		double h = sinLat * sinLat + Math.cos(radLat1) * Math.cos(radLat2) * sinLng * sinLng;
		// min(1, h) stops rounding from pushing asin's argument above 1, which would give NaN for
		// nearly opposite points.
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.min(1.0, h)));
	}
}
