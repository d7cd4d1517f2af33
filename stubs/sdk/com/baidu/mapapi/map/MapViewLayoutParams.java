// Stand-in for Baidu's MapViewLayoutParams: where a child view of the MapView sits. In map mode
// the view is placed at a position; align tells which side of the view meets it (horizontal:
// 1 left, 4 centre, 2 right; vertical: 8 top, 16 bottom, 32 centre), yOffset moves it down.
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {
	public enum ELayoutMode {
		mapMode, absoluteMode
	}

	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_CENTER_HORIZONTAL = 4;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_TOP = 8;
	public static final int ALIGN_BOTTOM = 16;
	public static final int ALIGN_CENTER_VERTICAL = 32;

	final LatLng position;
	final int alignX;
	final int alignY;
	final int yOffset;
	final ELayoutMode layoutMode;

	MapViewLayoutParams(Builder builder) {
		super(builder.width, WRAP_CONTENT);
		this.position = builder.position;
		this.alignX = builder.alignX;
		this.alignY = builder.alignY;
		this.yOffset = builder.yOffset;
		this.layoutMode = builder.layoutMode;
	}

	public static final class Builder {
		private LatLng position;
		private int alignX = ALIGN_CENTER_HORIZONTAL;
		private int alignY = ALIGN_BOTTOM;
		private int width = WRAP_CONTENT;
		private int yOffset;
		private ELayoutMode layoutMode = ELayoutMode.absoluteMode;

		public Builder() {
		}

		public Builder position(LatLng position) {
			this.position = position;
			return this;
		}

		public Builder align(int alignX, int alignY) {
			this.alignX = alignX;
			this.alignY = alignY;
			return this;
		}

		public Builder width(int width) {
			this.width = width;
			return this;
		}

		public Builder yOffset(int yOffset) {
			this.yOffset = yOffset;
			return this;
		}

		public Builder layoutMode(ELayoutMode mode) {
			this.layoutMode = mode;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(this);
		}
	}
}
