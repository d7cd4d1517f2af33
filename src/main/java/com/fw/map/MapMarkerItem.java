/*
 * Carries what a map fragment needs to draw one point marker and its popup: icon resource,
 * position, label, popup title, detail and address, battery level and state, a tracking flag and a
 * click listener. battery and state start at -1; BaiduMapFragment hides the battery row while
 * battery is -1 and treats state 1 as charging.
 */
package com.fw.map;

public class MapMarkerItem extends MapItemBase {
	public interface OnMarkerClickListener {
		public void onMarkerClick(MapMarkerItem item);
	}

	/**
	 * When true, BaiduMapFragment's popup shows the tracking, history and more row when it is
	 * first built.
	 */
	private boolean tracking;
	public boolean isTracking() {
		return tracking;
	}
	public void setTracking(boolean tracking) {
		this.tracking = tracking;
	}
	
	/**
	 * Written by the map fragment after drawing, so the next update can tell whether the icon
	 * resource changed.
	 */
	private int lastIconRes;
	protected int getLastIconRes() {
		return lastIconRes;
	}
	protected void setLastIconRes(int lastIconRes) {
		this.lastIconRes = lastIconRes;
	}

	public OnMarkerClickListener markerClickListener;

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	private int iconRes;
	public int getIconRes() {
		return iconRes;
	}
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
	private GeoPoint position;
	public GeoPoint getPosition() {
		return position;
	}
	public void setPosition(GeoPoint position) {
		this.position = position;
	}
	private String label;
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	private String detail;
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	private String title;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	private String address;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	private int state = -1;
	public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
    }
	private int battery = -1;
	public int getBattery() {
		return battery;
	}
	public void setBattery(int battery) {
		this.battery = battery;
	}	
}
