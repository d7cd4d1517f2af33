/*
 * Passes a popup click with its item on to FMapFragment's current popup click listener, if one is
 * set.
 */
package com.fw.map;

class PopClickRelay implements MapListeners.PopClickListener {
	final FMapFragment outer;
	
	PopClickRelay(FMapFragment mapFragment){
		outer = mapFragment;
	}

	@Override
	public void onPopClick(MapMarkerItem item) {
		if(outer.popClickListener != null) outer.popClickListener.onPopClick(item);
	}
}
