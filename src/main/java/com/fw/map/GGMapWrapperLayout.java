package com.fw.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Wraps a map so touches reach the marker's info window view before this layout's own children get
 * them.
 */
public class GGMapWrapperLayout extends LinearLayout {
	private int yOffset;
	private View infoView;
	private GoogleMap map;
	private Marker marker;

	public GGMapWrapperLayout(Context context) {
		super(context);
	}

	public GGMapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GGMapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMap(GoogleMap map) {
		this.map = map;
	}

	public void setInfoWindow(Marker marker, View infoView, int yOffset) {
		this.marker = marker;
		this.infoView = infoView;
		this.yOffset = yOffset;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// make sure we have a view
		if (marker != null && marker.isInfoWindowShown() && map != null && infoView != null) {
			// Screen point of the marker, recomputed on every event so the info window follows the
			// map as it pans and zooms.
			Point point = map.getProjection().toScreenLocation(marker.getPosition());

			// make a copy of the MotionEvent and adjust it's location
			// so it is relative to the infoView
			MotionEvent copyEv = MotionEvent.obtain(ev);
			// Moves the marker point to the bottom centre of infoView, raised by yOffset. With the
			// marker at (300,500), a 200x100 view and yOffset 20, the shift is (-200,-380), so a
			// touch at (300,400) lands at (100,20).
			copyEv.offsetLocation(-point.x + infoView.getWidth() / 2, -point.y + infoView.getHeight() + yOffset);

			// offset the infoView touch event
			ret = infoView.dispatchTouchEvent(copyEv);
		}
		// Children see the original event only when the info view did not consume it.
		if (!ret) {
			// didn't consume the touch, try our children
			ret = super.dispatchTouchEvent(ev);
		}
		return ret;
	}
}
