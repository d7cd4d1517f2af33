// Stand-in helper shared by the map stand-ins (the AMap and Google Projections, BaiduMercator):
// Web Mercator with 256 px tiles. zoom is the Web Mercator zoom; a box is {north, east, south, west}.
package mapstub;

import android.graphics.Point;

public final class WebMercator {
	private WebMercator() {
	}

	static double x(double longitude, double zoom) {
		// The world is 256 px wide at zoom 0 here, with no screen density; Google's is 256 dp, so
		// on a dense screen real pixel distances are larger by the density.
		return (longitude + 180.0) / 360.0 * 256.0 * Math.pow(2, zoom);
	}

	static double y(double latitude, double zoom) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256.0 * Math.pow(2, zoom);
	}

	static double longitude(double x, double zoom) {
		return x / (256.0 * Math.pow(2, zoom)) * 360.0 - 180.0;
	}

	static double latitude(double y, double zoom) {
		double n = Math.PI - 2 * Math.PI * y / (256.0 * Math.pow(2, zoom));
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	/** The box a view of the given size shows around (latitude, longitude). */
	public static double[] box(double latitude, double longitude, double zoom, int width, int height) {
		double cx = x(longitude, zoom);
		double cy = y(latitude, zoom);
		return new double[] { latitude(cy - height / 2.0, zoom), longitude(cx + width / 2.0, zoom),
				latitude(cy + height / 2.0, zoom), longitude(cx - width / 2.0, zoom) };
	}

	/** Where (latitude, longitude) falls on a view of the given size centred on (centreLatitude, centreLongitude). */
	public static Point toScreen(double latitude, double longitude, double centreLatitude, double centreLongitude,
			double zoom, int width, int height) {
		// Bearing and tilt never enter; the real projections turn with the camera.
		double px = x(longitude, zoom) - x(centreLongitude, zoom) + width / 2.0;
		double py = y(latitude, zoom) - y(centreLatitude, zoom) + height / 2.0;
		return new Point((int) Math.round(px), (int) Math.round(py));
	}

	/** How far above zoom (where the box is measured) the box just fits a view of the given size. */
	public static double fit(double north, double east, double south, double west, double zoom, int width, int height) {
		double dx = x(east, zoom) - x(west, zoom);
		double dy = y(south, zoom) - y(north, zoom);
		double w = Math.max(1, width);
		double h = Math.max(1, height);
		double zx = dx > 0 ? Math.log(w / dx) / Math.log(2) : Double.POSITIVE_INFINITY;
		double zy = dy > 0 ? Math.log(h / dy) / Math.log(2) : Double.POSITIVE_INFINITY;
		return Math.min(zx, zy);
	}

	/** {latitude, longitude} halfway between the box's corners on the plane at zoom. */
	public static double[] centre(double north, double east, double south, double west, double zoom) {
		double cx = (x(east, zoom) + x(west, zoom)) / 2;
		double cy = (y(north, zoom) + y(south, zoom)) / 2;
		return new double[] { latitude(cy, zoom), longitude(cx, zoom) };
	}
}
