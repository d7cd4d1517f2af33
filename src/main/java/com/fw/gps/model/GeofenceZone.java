/*
 * Holds one geofence in public fields; the text values are shown as given, with no parsing into
 * numbers.
 */
package com.fw.gps.model;

/**
 * One geofence from GetGeofence. Coordinates and radius stay text, as the list shows them.
 */
public class GeofenceZone {
    public int id;
    public String name;
    public String lat;
    public String lng;
    public String radius;
    public String createTime;
    /** isInclusion == 1; passed on as the "isEnable" extra. */
    public boolean inclusion;
}
