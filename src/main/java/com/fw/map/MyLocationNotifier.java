package com.fw.map;

/**
 * Forwards location fixes. With no listener set, a fix is dropped.
 */
class MyLocationNotifier implements MapListeners.MyLocationListener {

	final CoordinateConverter outer;
	
	MyLocationNotifier(CoordinateConverter converter){
		outer = converter;
	}
	
	@Override
	public void onMyLocationChanged(GeoPoint point) {
		if(outer.myLocationListener != null) outer.myLocationListener.onMyLocationChanged(point);
	}

}
