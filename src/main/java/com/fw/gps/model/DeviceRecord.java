/*
 * Holds one device's position, either latest or historical, in public fields that the parsing code
 * fills and the map screens read. Several values stay as the server's text, such as time, course
 * and parkingTime. The class has no methods and no defaults beyond Java's zero, false and null.
 */
package com.fw.gps.model;

/**
 * One device position as the map screens use it: from GetMonitorByUserID, GetTracking and the
 * history replies.
 */
public class DeviceRecord {
    public int id;
    public String name;
    /** Owner of the device; filled for device search results. */
    public int userId;
    /** Position time, "yyyy-MM-dd HH:mm:ss". */
    public String time;
    public double latitude;
    public double longitude;
    /** Heading in degrees, as text. */
    public String course;
    /** Km/h. */
    public double speed;
    public boolean stopped;
    /** Minutes stopped, as text. */
    public String parkingTime;
    /** 0 LBS, 1 GPS, 2 WIFI, 4 BeiDou, 5 GLONASS. */
    public int locationType;
    /** The server's batteryStatus inverted: 1 gives 0, anything else 1. */
    public int batteryState;
    public int battery;
    public int status;
    /** The status text after the first "-", or "". */
    public String extraInfo;
    public String address;
    /** History replay: 1 moving, 2 stopped. */
    public int iconType;
    /** Set by Monitoring on the selected device; the marker does not read it. */
    public boolean isSelected;
    /** Set by Monitoring from FMapFragment.isGoogle; the marker does not read it. */
    public boolean isGoogle;
}
