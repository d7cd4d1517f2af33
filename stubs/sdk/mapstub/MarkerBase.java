// Stand-in helper shared by the AMap and Google Marker stand-ins, which extend it: position, icon and
// title of a marker its map owns; the info window is the view the map's adapter builds when shown.
package mapstub;

public abstract class MarkerBase<P, I> {
	private final MapState<?, ?, ?, ?> map;
	private P position;
	private I icon;
	private String title;

	protected MarkerBase(MapState<?, ?, ?, ?> map, P position, I icon, String title) {
		this.map = map;
		this.position = position;
		this.icon = icon;
		this.title = title;
	}

	public void remove() {
		map.removeMarker(this);
	}

	public P getPosition() {
		return position;
	}

	public void setPosition(P position) {
		this.position = position;
	}

	/**
	 * Only stored and never read here; on the real maps it redraws the marker.
	 */
	public void setIcon(I icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return map.infoWindowMarker == this;
	}
}
