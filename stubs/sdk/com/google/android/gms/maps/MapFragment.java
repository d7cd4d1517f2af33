/*
 * Stand-in for Google Maps' MapFragment: a framework fragment with a plain view. Once the
 * activity is created the map is handed to every getMapAsync callback (on the main looper), then
 * reports loaded.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();
	private final List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean ready;

	public MapFragment() {
	}

	/**
	 * No thread check here; Google's getMapAsync throws IllegalStateException when it is called
	 * off the main thread.
	 */
	public void getMapAsync(final OnMapReadyCallback callback) {
		if (ready) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onMapReady(map);
				}
			});
		} else {
			callbacks.add(callback);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		map.attach(view, inflater.getContext().getApplicationContext());
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!ready) {
			ready = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (OnMapReadyCallback callback : new ArrayList<OnMapReadyCallback>(callbacks))
						callback.onMapReady(map);
					callbacks.clear();
					map.markLoaded();
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		map.detach();
		super.onDestroyView();
	}
}
