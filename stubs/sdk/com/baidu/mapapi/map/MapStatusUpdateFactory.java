// Stand-in for Baidu's MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import mapstub.BaiduMercator;

public final class MapStatusUpdateFactory {
	private MapStatusUpdateFactory() {
	}

	/** Moves to the status's target and level; an unset one keeps the current value. */
	public static MapStatusUpdate newMapStatus(final MapStatus status) {
		return new MapStatusUpdate() {
			@Override
			LatLng target(MapStatus current, int width, int height) {
				return status.target != null ? status.target : current.target;
			}

			@Override
			float level(MapStatus current, int width, int height) {
				return Float.isNaN(status.zoom) ? current.zoom : status.zoom;
			}
		};
	}

	public static MapStatusUpdate zoomTo(final float zoom) {
		return new MapStatusUpdate() {
			@Override
			LatLng target(MapStatus current, int width, int height) {
				return current.target;
			}

			@Override
			float level(MapStatus current, int width, int height) {
				return zoom;
			}
		};
	}

	public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
		return new MapStatusUpdate() {
			@Override
			LatLng target(MapStatus current, int width, int height) {
				return BaiduMercator.center(bounds);
			}

			@Override
			float level(MapStatus current, int width, int height) {
				return BaiduMercator.levelToFit(bounds, width, height);
			}
		};
	}
}
