/*
 * Map item holding a list of points plus a colour and line width, all stored as given without
 * checks.
 */
package com.fw.map;

import java.util.List;

public class MapItem extends MapItemBase {
	private List<GeoPoint> points;
	private int color;
	private int width;
	
	public MapItem(){
		// Items start at priority DEFAULT_TYPE, 11, rather than the base class's unset 0.
		setPriority(DEFAULT_TYPE);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public List<GeoPoint> getPoints() {
		return points;
	}

	public void setPoints(List<GeoPoint> points) {
		this.points = points;
	}
	
}
