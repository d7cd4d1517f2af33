// Stand-in for AMap's LatLngBounds: the box spanned by the included points (see BoxBuilder).
package com.amap.api.maps.model;

import mapstub.BoxBuilder;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static final class Builder extends BoxBuilder {
		public Builder include(LatLng point) {
			add(point.latitude, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			checkNotEmpty();
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
