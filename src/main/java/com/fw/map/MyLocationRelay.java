/*
 * Forwards each location point to the location listener FMapFragment holds at call time; with none
 * set the point is dropped.
 */
package com.fw.map;

class MyLocationRelay implements MapListeners.MyLocationListener {

	final FMapFragment outer;
	
	MyLocationRelay(FMapFragment mapFragment){
		outer = mapFragment;
	}
	
	@Override
	public void onMyLocationChanged(GeoPoint point) {
		if(outer.myLocationListener != null) outer.myLocationListener.onMyLocationChanged(point);
	}

}
