/*
 * Sets up process-wide state that the screens read through static members. onCreate stores the
 * application context and initialises the shared image loader before any activity runs. The device
 * array and the user tree live in static fields, so they last as long as the process and are
 * shared by every screen without being passed around. getContext returns null until onCreate has
 * run.
 */
package com.fw.gps.util;

import android.content.Context;

import com.fw.gps.model.UserNode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's Application: holds the process-wide context, the cached GetDeviceList array and the
 * user tree shown by UserList.
 */
public class Application extends android.app.Application {

    private static Context context;

    /** The last GetDeviceList "arr"; empty until the first list arrives. */
    private static JSONArray deviceList = new JSONArray();

    /** The user tree as a flat list: each node's children follow it. Logout replaces it. */
    public static List<UserNode> userList = new ArrayList<UserNode>();

    /** The same nodes keyed by user id. Logout replaces it. */
    public static Map<Integer, UserNode> userMap = new HashMap<Integer, UserNode>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // PhotoDisplayHandler loads images through the shared loader, which must be set up first.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns the stored array itself; a later setDeviceList replaces the reference, so callers
     * must call again to see the new list.
     */
    public static JSONArray getDeviceList() {
        return deviceList;
    }

    /** Stores a new device array; the reply it was parsed from is not kept. */
    public void setDeviceList(JSONArray arr, String rawReply) {
        // An instance method writing a static field, so the new array is what every later
        // getDeviceList returns.
        deviceList = arr;
    }
}
