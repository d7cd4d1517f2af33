// Stand-in for Baidu's GeoCodeResult (address to position). The stand-in GeoCoder makes none,
// since the app only looks addresses up.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
	private GeoCodeResult() {
	}
}
