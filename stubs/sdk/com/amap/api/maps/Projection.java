// Stand-in for AMap's Projection: Web Mercator (see WebMercator), for the camera and view
// size at the time it was taken.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

import mapstub.WebMercator;

public final class Projection {
	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	public VisibleRegion getVisibleRegion() {
		double[] box = WebMercator.box(camera.target.latitude, camera.target.longitude, camera.zoom, width, height);
		return new VisibleRegion(new LatLngBounds(new LatLng(box[2], box[3]), new LatLng(box[0], box[1])));
	}

	/** The largest zoom at which the box fits the view less the padding on each side. */
	static float zoomToFit(LatLngBounds bounds, int width, int height, int padding) {
		return (float) WebMercator.fit(bounds.northeast.latitude, bounds.northeast.longitude, bounds.southwest.latitude,
				bounds.southwest.longitude, 0, width - 2 * padding, height - 2 * padding);
	}

	/** The point halfway between the box's corners on the Mercator plane. */
	static LatLng center(LatLngBounds bounds) {
		double[] c = WebMercator.centre(bounds.northeast.latitude, bounds.northeast.longitude, bounds.southwest.latitude,
				bounds.southwest.longitude, 0);
		return new LatLng(c[0], c[1]);
	}
}
