// Stand-in for Baidu's LatLngBounds: the box spanned by the included points (see BoxBuilder).
package com.baidu.mapapi.model;

import mapstub.BoxBuilder;

public final class LatLngBounds {
	public final LatLng northeast;
	public final LatLng southwest;

	public LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public static final class Builder extends BoxBuilder {
		public Builder include(LatLng point) {
			add(point.latitude, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			checkNotEmpty();
			return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
		}
	}
}
