/*
 * Click listener on Baidu marker images. Clicks on unknown items, non-marker items or markers
 * without a click listener do nothing.
 */
package com.fw.map;

import android.view.View;

class MarkerClickHandler implements View.OnClickListener {
	final BaiduMapFragment owner;

	MarkerClickHandler(BaiduMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The marker image carries its item's uuid as tag.
		MapItemBase item = owner.itemsById.get((String) v.getTag());
		if (item instanceof MapMarkerItem && ((MapMarkerItem) item).markerClickListener != null) {
			((MapMarkerItem) item).markerClickListener.onMarkerClick((MapMarkerItem) item);
		}
	}
}
