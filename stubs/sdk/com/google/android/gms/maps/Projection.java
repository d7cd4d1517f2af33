// Stand-in for Google Maps' Projection: Web Mercator with 256 px tiles, for the camera and view
// size at the time it was taken.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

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
		double cx = worldX(camera.target.longitude, camera.zoom);
		double cy = worldY(camera.target.latitude, camera.zoom);
		LatLng northeast = new LatLng(latitude(cy - height / 2.0, camera.zoom), longitude(cx + width / 2.0, camera.zoom));
		LatLng southwest = new LatLng(latitude(cy + height / 2.0, camera.zoom), longitude(cx - width / 2.0, camera.zoom));
		return new VisibleRegion(new LatLngBounds(southwest, northeast));
	}

	public Point toScreenLocation(LatLng location) {
		double x = worldX(location.longitude, camera.zoom) - worldX(camera.target.longitude, camera.zoom) + width / 2.0;
		double y = worldY(location.latitude, camera.zoom) - worldY(camera.target.latitude, camera.zoom) + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	static double worldX(double longitude, float zoom) {
		return (longitude + 180.0) / 360.0 * 256.0 * Math.pow(2, zoom);
	}

	static double worldY(double latitude, float zoom) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256.0 * Math.pow(2, zoom);
	}

	static double longitude(double x, float zoom) {
		return x / (256.0 * Math.pow(2, zoom)) * 360.0 - 180.0;
	}

	static double latitude(double y, float zoom) {
		double n = Math.PI - 2 * Math.PI * y / (256.0 * Math.pow(2, zoom));
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	/** The largest zoom at which the box fits the view less the padding on each side. */
	static float zoomToFit(LatLngBounds bounds, int width, int height, int padding) {
		double dx = worldX(bounds.northeast.longitude, 0) - worldX(bounds.southwest.longitude, 0);
		double dy = worldY(bounds.southwest.latitude, 0) - worldY(bounds.northeast.latitude, 0);
		double w = Math.max(1, width - 2 * padding);
		double h = Math.max(1, height - 2 * padding);
		double zx = dx > 0 ? Math.log(w / dx) / Math.log(2) : Double.POSITIVE_INFINITY;
		double zy = dy > 0 ? Math.log(h / dy) / Math.log(2) : Double.POSITIVE_INFINITY;
		return (float) Math.min(zx, zy);
	}

	/** The point halfway between the box's corners on the Mercator plane. */
	static LatLng center(LatLngBounds bounds) {
		double x = (worldX(bounds.northeast.longitude, 0) + worldX(bounds.southwest.longitude, 0)) / 2;
		double y = (worldY(bounds.northeast.latitude, 0) + worldY(bounds.southwest.latitude, 0)) / 2;
		return new LatLng(latitude(y, 0), longitude(x, 0));
	}
}
