/*
 * Wraps the private ns_manager_pref SharedPreferences file behind a lazily created singleton.
 * getInstance builds it once from the application context. The getters return false or 0 for
 * missing keys, and the setters write with apply.
 */
package com.tools.nsmanager.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * a helper to get and edit shared preferences
 */
public class NsPreference {
    private SharedPreferences preferences;
    private static NsPreference instance;

    public static final String KEY_ENABLED = "enabled";
    public static final String KEY_AD_COUNT = "adcount";

    private NsPreference(Context mContext) {
        preferences = mContext.getSharedPreferences("ns_manager_pref", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Storing the
     * application context keeps the static field from holding an activity.
     */
    public static synchronized NsPreference getInstance(Context context) {
        if (instance == null)
            instance = new NsPreference(context.getApplicationContext());
        return instance;
    }

    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getIntValue(String key) {
        return preferences.getInt(key, 0);
    }

    public void setIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

}
