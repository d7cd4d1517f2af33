// Stand-in for Baidu's MapView: a view group that draws no map but lays its child views out at
// their map positions (see MapViewLayoutParams).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

public final class MapView extends ViewGroup {
	private final BaiduMap map;

	MapView(Context context, BaiduMap map) {
		super(context);
		this.map = map;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		return params instanceof MapViewLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MapViewLayoutParams.Builder().build();
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
		return new MapViewLayoutParams.Builder().width(params.width).build();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getLayoutParams().width;
			child.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			MapViewLayoutParams params = (MapViewLayoutParams) child.getLayoutParams();
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (params.layoutMode == MapViewLayoutParams.ELayoutMode.mapMode && params.position != null) {
				Point point = map.toScreenLocation(params.position);
				x = point.x;
				y = point.y;
			}
			if (params.alignX == MapViewLayoutParams.ALIGN_CENTER_HORIZONTAL)
				x -= width / 2;
			else if (params.alignX == MapViewLayoutParams.ALIGN_RIGHT)
				x -= width;
			if (params.alignY == MapViewLayoutParams.ALIGN_CENTER_VERTICAL)
				y -= height / 2;
			else if (params.alignY == MapViewLayoutParams.ALIGN_BOTTOM)
				y -= height;
			y += params.yOffset;
			child.layout(x, y, x + width, y + height);
		}
	}
}
