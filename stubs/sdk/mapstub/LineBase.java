// Stand-in helper shared by the AMap and Google Polyline stand-ins, which extend it: a line its map
// owns, with its points, colour and width.
package mapstub;

import java.util.ArrayList;
import java.util.List;

public abstract class LineBase<P> {
	private final MapState<?, ?, ?, ?> map;
	private final List<P> points;
	private final int color;
	private final float width;

	protected LineBase(MapState<?, ?, ?, ?> map, List<P> points, int color, float width) {
		this.map = map;
		this.points = new ArrayList<P>(points);
		this.color = color;
		this.width = width;
	}

	public void remove() {
		map.removePolyline(this);
	}

	/** Stand-in read. */
	public List<P> getPoints() {
		return new ArrayList<P>(points);
	}
}
