/*
 * Stores the signed-in account, the selected device and the alert switches in one private
 * SharedPreferences file, behind typed getters and setters. Each of these uses a fixed literal
 * key, which does not always match the method name (setDeviceId writes selectedDeviceId, and
 * setKey2018 writes key). getInstance hands out one object per application context. Every setter
 * commits synchronously, and a getter falls back to its own default when a key was never written.
 */
package com.fw.gps.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store, one instance per process. Every get/set value is kept in
 * SharedPreferences under the member's own name, so it survives a restart; logEnabled and the
 * map-loaded flag live in memory only.
 */
public class DebugConfig {

    /** App name sent as LoginAPP and used as the photo folder on external storage. */
    public static final String APP_NAME = "ZTX";

    /** Raw history reply handed from the query screens to DeviceHistoryView. */
    public static String queryResult;

    private static final String PREFS_NAME = "DebugConfig";

    /**
     * Cached instance, replaced when a context from a different application object arrives.
     */
    private static DebugConfig instance;

    /** Gates the map views' Log.i output; not persisted. */
    public boolean logEnabled = false;

    /** Set once Monitoring has tried its automatic device selection; not persisted. */
    private boolean mapLoaded = false;

    private final Context appContext;

    private final SharedPreferences prefs;

    private DebugConfig(Context context) {
        appContext = context.getApplicationContext();
        // MODE_PRIVATE keeps the file to this app's own user id.
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // One instance per application object (a new one only where the process holds a new application).
    public static synchronized DebugConfig getInstance(Context context) {
        // Compared by reference, so any context of the same application reuses the one instance.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new DebugConfig(context);
        }
        return instance;
    }

    // Stored synchronously: logout kills the process right after setPassword("").
    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    // A null value removes the key, so the getter falls back to "".
    private void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Committed synchronously, like the other writers.
     */
    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    private String getString(String key) {
        // Every string getter returns "" for a missing or removed key, never null.
        return prefs.getString(key, "");
    }

    // Selected device (0 = none)
    public int getSelectedDeviceId() {
        // 0 until a device has been selected.
        return prefs.getInt("selectedDeviceId", 0);
    }

    public void setDeviceId(int deviceId) {
        putInt("selectedDeviceId", deviceId);
    }

    public String getSelectedDeviceName() {
        return getString("selectedDeviceName");
    }

    public void setDeviceName(String deviceName) {
        putString("selectedDeviceName", deviceName);
    }

    public String getDeviceSn() {
        return getString("deviceSn");
    }

    public void setDeviceSn(String deviceSn) {
        putString("deviceSn", deviceSn);
    }

    public int getSelectedDeviceModel() {
        return prefs.getInt("selectedDeviceModel", 0);
    }

    public void setModel(int model) {
        putInt("selectedDeviceModel", model);
    }

    /** The device's sendCommand flags, e.g. "0-0-0-0-0". */
    public String getCommandPermissions() {
        return getString("commandPermissions");
    }

    /**
     * Written under commandPermissions, the key that getCommandPermissions reads.
     */
    public void setSendCommand(String sendCommand) {
        putString("commandPermissions", sendCommand);
    }

    // Account

    /** 0 = user login, otherwise device login. */
    public int getLoginType() {
        return prefs.getInt("loginType", 0);
    }

    public void setLoginType(int loginType) {
        putInt("loginType", loginType);
    }

    /** The user whose devices are shown (the login user or a sub-user picked in the tree). */
    public int getUserId() {
        return prefs.getInt("userId", 0);
    }

    public void setUserId(int userId) {
        putInt("userId", userId);
    }

    /** The user who logged in; root of the user tree. */
    public int getLoginUserId() {
        return prefs.getInt("loginUserId", 0);
    }

    public void setLoginUserId(int loginUserId) {
        putInt("loginUserId", loginUserId);
    }

    /** The login name as typed at login or registration. */
    public String getUserName() {
        return getString("userName");
    }

    public void setUserName(String userName) {
        putString("userName", userName);
    }

    /** The display name the server keeps for the user. */
    public String getNickName() {
        return getString("nickName");
    }

    public void setNickName(String nickName) {
        putString("nickName", nickName);
    }

    public String getPassword() {
        return getString("password");
    }

    /**
     * setPassword(null) removes the key and setPassword("") stores an empty string; either way
     * getPassword then returns "".
     */
    public void setPassword(String password) {
        putString("password", password);
    }

    public boolean isRememberPassword() {
        return prefs.getBoolean("rememberPassword", false);
    }

    public void setRememberPassword(boolean rememberPassword) {
        putBoolean("rememberPassword", rememberPassword);
    }

    /** Only 2 shows the offline-map entry; nothing stores it, so it stays 0. */
    public int getUserType() {
        return prefs.getInt("userType", 0);
    }

    /** 1 Google, 2 Baidu, 3 provider 3; 0 = not stored yet. */
    public int getMapType() {
        return prefs.getInt("mapType", 0);
    }

    public void setMapType(int mapType) {
        putInt("mapType", mapType);
    }

    /** The server's timeZone, sent back as TimeZones. */
    public String getTimeZone() {
        return getString("timeZone");
    }

    public void setTimeZone(String timeZone) {
        putString("timeZone", timeZone);
    }

    /** The server's key2018, sent as Key with every request but Login. */
    public String getKey() {
        return getString("key");
    }

    /**
     * Written under the key named key, which getKey reads.
     */
    public void setKey2018(String key) {
        putString("key", key);
    }

    public void setNewFeatureFlag(int newFeatureFlag) {
        putInt("newFeatureFlag", newFeatureFlag);
    }

    public void setFkUrl(String fkUrl) {
        putString("fkUrl", fkUrl);
    }

    public void setHasFkUrl(boolean hasFkUrl) {
        putBoolean("hasFkUrl", hasFkUrl);
    }

    /** Sent as FilterWarn with GetDeviceStatus; nothing stores it, so it stays 0. */
    public int getFilterWarn() {
        return prefs.getInt("filterWarn", 0);
    }

    // Warnings: the master switch gates the Alert service's polling.
    public boolean getAlarmAlert() {
        // All three alert switches default to true, so alerts, sound and vibration stay on until
        // the user turns them off.
        return prefs.getBoolean("alarmAlert", true);
    }

    public void setAlarmAlert(boolean alarmAlert) {
        putBoolean("alarmAlert", alarmAlert);
    }

    public boolean getAlertSound() {
        return prefs.getBoolean("alertSound", true);
    }

    public void setAlertSound(boolean alertSound) {
        putBoolean("alertSound", alertSound);
    }

    public boolean getAlertVibration() {
        return prefs.getBoolean("alertVibration", true);
    }

    public void setAlertVibration(boolean alertVibration) {
        putBoolean("alertVibration", alertVibration);
    }

    /**
     * Lives only in this instance, so it starts false for every new instance that getInstance
     * creates.
     */
    public boolean isMapLoaded() {
        return mapLoaded;
    }

    public void setMapLoaded(boolean mapLoaded) {
        this.mapLoaded = mapLoaded;
    }
}
