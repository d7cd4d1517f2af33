/*
 * A plain mutable camera passed between screens, the facade and the views. Before load the facade
 * hands out its held instance from getMapStatus, so setters called on that object change the
 * camera that will be replayed.
 */
package com.fw.map;

/**
 * A camera: zoom (0 or less = not set), centre and the visible corners. Views apply bounds first,
 * then centre with zoom, then centre alone, then zoom alone; after a move they write the camera
 * back into the status they hold.
 */
public class FMapStatus {
	private float zoom;
	private GeoPoint center;
	private GeoPoint northeast;
	private GeoPoint southwest;

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public GeoPoint getCenter() {
		return center;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
	}

	public GeoPoint getNortheast() {
		return northeast;
	}

	public void setNortheast(GeoPoint northeast) {
		this.northeast = northeast;
	}

	public GeoPoint getSouthwest() {
		return southwest;
	}

	public void setSouthwest(GeoPoint southwest) {
		this.southwest = southwest;
	}

	@Override
	public String toString() {
		// Unset fields print as "null" through string concatenation.
		return "FMapStatus{zoom=" + zoom + ", center=" + center + ", northeast=" + northeast + ", southwest="
				+ southwest + "}";
	}
}
