// Stand-in helper: Web Mercator (see WebMercator) for the Baidu stand-ins. Baidu levels run about
// 1.744 above the Web Mercator zoom of the same scale.
package mapstub;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class BaiduMercator {
	static final double LEVEL_OFFSET = 1.744;
	// Boxes are measured at the (float) level LEVEL_OFFSET: this Web Mercator zoom.
	private static final double MEASURE_ZOOM = (float) LEVEL_OFFSET - LEVEL_OFFSET;

	private BaiduMercator() {
	}

	/** The box a view of the given size shows around target at level. */
	public static LatLngBounds bound(LatLng target, float level, int width, int height) {
		double[] box = WebMercator.box(target.latitude, target.longitude, level - LEVEL_OFFSET, width, height);
		return new LatLngBounds(new LatLng(box[0], box[1]), new LatLng(box[2], box[3]));
	}

	public static Point toScreen(LatLng point, LatLng target, float level, int width, int height) {
		return WebMercator.toScreen(point.latitude, point.longitude, target.latitude, target.longitude,
				level - LEVEL_OFFSET, width, height);
	}

	/** The largest level at which the box fits the view. */
	public static float levelToFit(LatLngBounds bounds, int width, int height) {
		return (float) (WebMercator.fit(bounds.northeast.latitude, bounds.northeast.longitude, bounds.southwest.latitude,
				bounds.southwest.longitude, MEASURE_ZOOM, width, height) + LEVEL_OFFSET);
	}

	/** The point halfway between the box's corners on the Mercator plane. */
	public static LatLng center(LatLngBounds bounds) {
		double[] c = WebMercator.centre(bounds.northeast.latitude, bounds.northeast.longitude, bounds.southwest.latitude,
				bounds.southwest.longitude, MEASURE_ZOOM);
		return new LatLng(c[0], c[1]);
	}
}
