// Stand-in for Baidu's MapFragment: a framework fragment whose view is a MapView. The map and its
// view exist once the fragment's view has been made; before that both getters answer null.
package com.baidu.mapapi.map;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.SDKInitializer;

public class MapFragment extends Fragment {
	private BaiduMap baiduMap;
	private MapView mapView;

	public MapFragment() {
	}

	public BaiduMap getBaiduMap() {
		return baiduMap;
	}

	public MapView getMapView() {
		return mapView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SDKInitializer.initialize(inflater.getContext());
		if (baiduMap == null)
			baiduMap = new BaiduMap();
		mapView = new MapView(inflater.getContext(), baiduMap);
		baiduMap.attach(mapView);
		return mapView;
	}
}
