package com.fw.map;

/**
 * Stores each status in the converter, then forwards it if a listener is set.
 */
class MapStatusNotifier implements MapListeners.CameraChangeListener{
	final CoordinateConverter outer;
	MapStatusNotifier(CoordinateConverter converter){
		outer = converter;
	}
	@Override
	public void onMapStatusChanged(FMapStatus mapStatus) {
		outer.mapStatus = mapStatus;
		if(outer.mapStatusListener != null) outer.mapStatusListener.onMapStatusChanged(mapStatus);
	}
}
