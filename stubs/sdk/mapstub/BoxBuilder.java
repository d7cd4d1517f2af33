// Stand-in helper shared by the AMap, Google and Baidu LatLngBounds.Builder stand-ins, which extend
// it: the box spanned by the points included so far.
package mapstub;

public abstract class BoxBuilder {
	protected double south = Double.POSITIVE_INFINITY;
	protected double north = Double.NEGATIVE_INFINITY;
	protected double west = Double.POSITIVE_INFINITY;
	protected double east = Double.NEGATIVE_INFINITY;

	protected void add(double latitude, double longitude) {
		south = Math.min(south, latitude);
		north = Math.max(north, latitude);
		// Plain min and max: longitudes 179 and -179 span -179 to 179, where Google's builder
		// takes the narrow box across 180.
		west = Math.min(west, longitude);
		east = Math.max(east, longitude);
	}

	/** Throws unless a point was included. */
	protected void checkNotEmpty() {
		if (south > north)
			throw new IllegalStateException("no included points");
	}
}
