package com.fw.map;

/**
 * Stores each status in the map fragment, then forwards it if a listener is set.
 */
class MapStatusRelay implements MapListeners.CameraChangeListener{
	final FMapFragment outer;
	MapStatusRelay(FMapFragment mapFragment){
		outer = mapFragment;
	}
	@Override
	public void onMapStatusChanged(FMapStatus mapStatus) {
		outer.mapStatus = mapStatus;
		if(outer.mapStatusListener != null) outer.mapStatusListener.onMapStatusChanged(mapStatus);
	}
}
