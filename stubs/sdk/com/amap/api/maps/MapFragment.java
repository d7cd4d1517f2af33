// Stand-in for AMap's MapFragment: a framework fragment with a plain view. Its map exists from
// the start, so getMap answers right after the fragment is made.
package com.amap.api.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
	private final AMap map = new AMap();

	public MapFragment() {
	}

	public AMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		map.attach(view);
		return view;
	}
}
