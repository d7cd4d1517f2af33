package com.fw.map;

/**
 * Forwards geocoded addresses. With no listener set, an address is dropped.
 */
class GeocodeRelay implements MapListeners.GeocodeListener {
	final CoordinateConverter outer;
	
	GeocodeRelay(CoordinateConverter converter){
		outer = converter;
	}

	@Override
	public void onGeocodeResult(String address) {
		if (outer.geocodeListener != null) outer.geocodeListener.onGeocodeResult(address);
	}
	
}
