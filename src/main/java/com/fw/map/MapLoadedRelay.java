/*
 * When the Baidu map reports it has loaded, replays onto it what FMapFragment holds: the stored
 * camera status, the map type with the current layer, a held marker and its popup when
 * hasHeldPopup allows, then a refresh, and last a pending location switch, whose flag is cleared
 * so it runs once.
 */
package com.fw.map;

class MapLoadedRelay implements MapListeners.MapLoadedListener {
	final FMapFragment outer;
	private final int mapType;
	
	MapLoadedRelay(FMapFragment mapFragment, int mapType){
		outer = mapFragment;
		this.mapType = mapType;
	}
	@Override
	public void onMapLoaded() {
		if (outer.mapStatus != null)outer.baiduMapFragment.setMapStatus(outer.mapStatus);
		outer.baiduMapFragment.setMapType(mapType, outer.layerType);
		if (FMapFragment.hasHeldPopup(outer, false)) {
			outer.baiduMapFragment.updateMarker(outer.markerItem);
			outer.baiduMapFragment.showItemInfoWindow(outer.popupItem);
		}
		outer.refresh();
		if(outer.pendingLocationSwitch){
			outer.pendingLocationSwitch = false;		
			if(outer.locationFix != null)outer.locationFix.update();
		}
	}
}
