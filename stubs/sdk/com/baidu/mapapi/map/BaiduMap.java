/*
 * Stand-in for Baidu's BaiduMap. It draws nothing. It keeps the camera (target, level and the box
 * the view shows), the overlays, the map type and the location layer, answers reads from them
 * and, like the map, calls the status listener (start, change, finish) after the camera moves.
 * Markers of this app are plain views inside the MapView, which lays them out at their points.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import mapstub.BaiduMercator;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private static final float MIN_LEVEL = 4f;
	private static final float MAX_LEVEL = 21f;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	// The map opens on Beijing, as the real one does.
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f, null);
	private int mapType = MAP_TYPE_NORMAL;
	private View viewport;
	private OnMapStatusChangeListener statusChangeListener;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;

	BaiduMap() {
	}

	/** Called by MapFragment with its MapView. */
	void attach(View viewport) {
		this.viewport = viewport;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public float getMaxZoomLevel() {
		return MAX_LEVEL;
	}

	public float getMinZoomLevel() {
		return MIN_LEVEL;
	}

	public MapStatus getMapStatus() {
		return new MapStatus(status.target, status.zoom, BaiduMercator.bound(status.target, status.zoom, viewWidth(), viewHeight()));
	}

	public void setMapStatus(MapStatusUpdate update) {
		int width = viewWidth();
		int height = viewHeight();
		LatLng target = update.target(status, width, height);
		float level = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, update.level(status, width, height)));
		// A change that leaves the camera where it is reports nothing, as on the map.
		if (target.latitude == status.target.latitude && target.longitude == status.target.longitude
				&& level == status.zoom)
			return;
		status = new MapStatus(target, level, null);
		OnMapStatusChangeListener listener = statusChangeListener;
		if (listener != null) {
			// Reported after the move, as the map does: the caller's code after setMapStatus runs first.
			MapStatus current = getMapStatus();
			main.post(() -> {
				listener.onMapStatusChangeStart(current);
				listener.onMapStatusChange(current);
				listener.onMapStatusChangeFinish(current);
			});
		}
		if (viewport != null)
			viewport.requestLayout();
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create(this);
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	/** The screen point of a position for the current camera. */
	Point toScreenLocation(LatLng point) {
		return BaiduMercator.toScreen(point, status.target, status.zoom, viewWidth(), viewHeight());
	}

	private int viewWidth() {
		if (viewport != null && viewport.getWidth() > 0)
			return viewport.getWidth();
		return viewport != null ? viewport.getResources().getDisplayMetrics().widthPixels : 480;
	}

	private int viewHeight() {
		if (viewport != null && viewport.getHeight() > 0)
			return viewport.getHeight();
		return viewport != null ? viewport.getResources().getDisplayMetrics().heightPixels : 800;
	}

	/** Stand-in: the map type last set. */
	public int getMapType() {
		return mapType;
	}
}
