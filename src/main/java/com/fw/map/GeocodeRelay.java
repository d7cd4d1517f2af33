/*
 * Passes a geocode result on to whatever listener FMapFragment holds at that moment, or drops it
 * when none is set.
 */
package com.fw.map;

class GeocodeRelay implements MapListeners.GeocodeListener {
	final FMapFragment outer;
	
	GeocodeRelay(FMapFragment mapFragment){
		outer = mapFragment;
	}

	@Override
	public void onGeocodeResult(String address) {
		if (outer.geocodeListener != null) outer.geocodeListener.onGeocodeResult(address);
	}
	
}
