// Stand-in helper: Web Mercator with 256 px tiles for the Baidu stand-ins. Baidu levels run about
// 1.744 above the Web Mercator zoom of the same scale.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

final class Mercator {
	static final double LEVEL_OFFSET = 1.744;

	private Mercator() {
	}

	private static double size(float level) {
		return 256.0 * Math.pow(2, level - LEVEL_OFFSET);
	}

	static double worldX(double longitude, float level) {
		return (longitude + 180.0) / 360.0 * size(level);
	}

	static double worldY(double latitude, float level) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size(level);
	}

	static double longitude(double x, float level) {
		return x / size(level) * 360.0 - 180.0;
	}

	static double latitude(double y, float level) {
		double n = Math.PI - 2 * Math.PI * y / size(level);
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	/** The box a view of the given size shows around target at level. */
	static LatLngBounds bound(LatLng target, float level, int width, int height) {
		double cx = worldX(target.longitude, level);
		double cy = worldY(target.latitude, level);
		return new LatLngBounds(new LatLng(latitude(cy - height / 2.0, level), longitude(cx + width / 2.0, level)),
				new LatLng(latitude(cy + height / 2.0, level), longitude(cx - width / 2.0, level)));
	}

	static Point toScreen(LatLng point, LatLng target, float level, int width, int height) {
		double x = worldX(point.longitude, level) - worldX(target.longitude, level) + width / 2.0;
		double y = worldY(point.latitude, level) - worldY(target.latitude, level) + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	/** The largest level at which the box fits the view. */
	static float levelToFit(LatLngBounds bounds, int width, int height) {
		double dx = worldX(bounds.northeast.longitude, (float) LEVEL_OFFSET) - worldX(bounds.southwest.longitude, (float) LEVEL_OFFSET);
		double dy = worldY(bounds.southwest.latitude, (float) LEVEL_OFFSET) - worldY(bounds.northeast.latitude, (float) LEVEL_OFFSET);
		double zx = dx > 0 ? Math.log(Math.max(1, width) / dx) / Math.log(2) : Double.POSITIVE_INFINITY;
		double zy = dy > 0 ? Math.log(Math.max(1, height) / dy) / Math.log(2) : Double.POSITIVE_INFINITY;
		return (float) (Math.min(zx, zy) + LEVEL_OFFSET);
	}

	/** The point halfway between the box's corners on the Mercator plane. */
	static LatLng center(LatLngBounds bounds) {
		float level = (float) LEVEL_OFFSET;
		double x = (worldX(bounds.northeast.longitude, level) + worldX(bounds.southwest.longitude, level)) / 2;
		double y = (worldY(bounds.northeast.latitude, level) + worldY(bounds.southwest.latitude, level)) / 2;
		return new LatLng(latitude(y, level), longitude(x, level));
	}
}
