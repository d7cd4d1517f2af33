/*
 * Stand-in helper shared by the AMap and Google map stand-ins (AMap, GoogleMap), which extend it. It
 * keeps the markers and polylines on the map, the open info window, the camera and the marker
 * listener. A camera move is clamped to the map's zoom range and reported (cameraChanged) only
 * when it changes something; a tap on a marker the click listener does not consume opens its info
 * window and centres the camera on it. The methods marked "stand-in" let a run tap a marker and read
 * what the map holds.
 */
package mapstub;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MapState<M extends MarkerBase<P, ?>, L, P, C extends CameraBase<P>> {
	/** What the map's InfoWindowAdapter interface extends. */
	public interface InfoWindows<M> {
		View getInfoWindow(M marker);

		View getInfoContents(M marker);
	}

	/** What the map's OnMarkerClickListener interface extends. */
	public interface MarkerClicks<M> {
		boolean onMarkerClick(M marker);
	}

	/** What the map's OnInfoWindowClickListener interface extends. */
	public interface InfoWindowClicks<M> {
		void onInfoWindowClick(M marker);
	}

	private final float minZoom;
	private final float maxZoom;
	protected final List<M> markers = new ArrayList<M>();
	protected final List<L> polylines = new ArrayList<L>();
	protected C camera;
	protected View viewport;
	protected Context context;

	private InfoWindows<M> infoWindowAdapter;
	private MarkerClicks<M> markerClickListener;
	M infoWindowMarker;
	private View infoWindowView;

	protected MapState(float minZoom, float maxZoom, C camera) {
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
		this.camera = camera;
	}

	/** The context the map's MapsInitializer was given, or null. */
	protected abstract Context initializedContext();

	/** A camera position of the map's own type. */
	protected abstract C newCamera(P target, float zoom, float bearing);

	/** Calls the camera listener after the camera moved. */
	protected abstract void cameraChanged();

	public void setInfoWindowAdapter(InfoWindows<M> adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(MarkerClicks<M> listener) {
		markerClickListener = listener;
	}

	/** Nothing taps an info window here, so the listener is not kept. */
	public void setOnInfoWindowClickListener(InfoWindowClicks<M> listener) {
	}

	/**
	 * Fixed at construction here; Google's maximum depends on the map type and the camera's
	 * location.
	 */
	public float getMaxZoomLevel() {
		return maxZoom;
	}

	public float getMinZoomLevel() {
		return minZoom;
	}

	public C getCameraPosition() {
		return camera;
	}

	protected void moveTo(C next) {
		float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
		// A move that leaves the camera where it is reports nothing, as on the map.
		if (next.target.equals(camera.target) && zoom == camera.zoom && next.bearing == camera.bearing)
			return;
		camera = newCamera(next.target, zoom, next.bearing);
		cameraChanged();
	}

	/** Removes the markers and polylines. */
	public void clear() {
		markers.clear();
		polylines.clear();
		infoWindowMarker = null;
		infoWindowView = null;
	}

	protected int viewWidth() {
		if (viewport != null && viewport.getWidth() > 0)
			return viewport.getWidth();
		Context c = context != null ? context : initializedContext();
		return c != null ? c.getResources().getDisplayMetrics().widthPixels : 480;
	}

	protected int viewHeight() {
		if (viewport != null && viewport.getHeight() > 0)
			return viewport.getHeight();
		Context c = context != null ? context : initializedContext();
		return c != null ? c.getResources().getDisplayMetrics().heightPixels : 800;
	}

	/** Shows the marker's info window, built by the adapter as the map would render it. */
	void showInfoWindow(Object marker) {
		int index = markers.indexOf(marker);
		if (index < 0)
			return;
		M shown = markers.get(index);
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(shown);
			if (view == null)
				view = infoWindowAdapter.getInfoContents(shown);
		}
		if (view == null && shown.getTitle() == null)
			return;
		if (view != null) {
			// Here the kept view is the live object, so later changes to it show through
			// getInfoWindowView(); Google draws it once as an image and shows changes only after
			// showInfoWindow() again.
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		infoWindowMarker = shown;
		infoWindowView = view;
	}

	/** Closes the marker's info window if it is the open one. */
	void hideInfoWindow(Object marker) {
		if (infoWindowMarker == marker) {
			infoWindowMarker = null;
			infoWindowView = null;
		}
	}

	void removeMarker(Object marker) {
		markers.remove(marker);
		hideInfoWindow(marker);
	}

	void removePolyline(Object polyline) {
		polylines.remove(polyline);
	}

	/** Stand-in: the view of the open info window, or null. */
	public View getInfoWindowView() {
		return infoWindowView;
	}

	/**
	 * Stand-in: a tap on the marker. Unless the click listener consumes it, the map opens the
	 * info window and centres on the marker.
	 */
	public boolean clickMarker(M marker) {
		if (!markers.contains(marker))
			return false;
		boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
		if (!consumed) {
			marker.showInfoWindow();
			moveTo(newCamera(marker.getPosition(), camera.zoom, camera.bearing));
		}
		return consumed;
	}

	/** Stand-in: the markers on the map, oldest first. */
	public List<M> getMarkers() {
		return new ArrayList<M>(markers);
	}

	/** Stand-in: the polylines on the map, oldest first. */
	public List<L> getPolylines() {
		return new ArrayList<L>(polylines);
	}
}
