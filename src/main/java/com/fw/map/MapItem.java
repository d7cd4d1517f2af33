package com.fw.map;

import java.util.List;

public class MapItem extends MapItemBase {
	private List<GeoPoint> pages;
	private int size;
	private int offset;
	
	/**
	 * New items start at DEFAULT_TYPE (11), which is outside the TYPE_PRIMARY..TYPE_TERTIARY range
	 * of 1 to 3.
	 */
	public MapItem(){
		setPriority(DEFAULT_TYPE);
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public List<GeoPoint> getPages() {
		return pages;
	}

	public void setPages(List<GeoPoint> pages) {
		this.pages = pages;
	}
	
}
