/*
 * Click listener on the Baidu popup view. It looks up the item from owner.itemsById by tag, then
 * reports it to owner.popClickListener.
 */
package com.fw.map;

import android.view.View;

class PopupClickListener implements View.OnClickListener {
	final BaiduMapFragment owner;

	PopupClickListener(BaiduMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The popup carries its item's uuid as tag. It closes before the listener runs, which
		// gets null for an item the view does not know.
		MapItemBase item = owner.itemsById.get((String) v.getTag());
		// Closes through the owner, so the owner's popup state is updated as well as the view.
		owner.hideItemInfoWindow();
		if (owner.popClickListener != null) {
			owner.popClickListener.onPopClick(item instanceof MapMarkerItem ? (MapMarkerItem) item : null);
		}
	}
}
