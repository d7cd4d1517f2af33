/*
 * Holds one warning entry in public fields, with its read flag and both timestamps kept as text.
 */
package com.fw.gps.model;

/**
 * One warning message from GetWarnList.
 */
public class MessageRecord {
    public int id;
    public String createDate;
    public String deviceDate;
    public String name;
    public String warn;
    public boolean read;
}
