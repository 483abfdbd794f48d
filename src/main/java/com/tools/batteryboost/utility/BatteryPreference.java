/*
 * Keeps one shared handle on the private "battery_boost_pref" preference file and offers typed int
 * and long reads and writes by string key. getInstance builds the instance lazily from the
 * application context, so callers may pass any Context without it being held. Missing keys read as
 * 0, and writes use apply, which commits asynchronously.
 */
package com.tools.batteryboost.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class BatteryPreference {

    public static final String KEY_AD_COUNT = "adcount";
    public static final String KEY_TIME = "time";

    private static BatteryPreference instance;
    private SharedPreferences preferences;

    private BatteryPreference(Context context) {
        preferences = context.getSharedPreferences("battery_boost_pref", Context.MODE_PRIVATE);
    }

    public synchronized static BatteryPreference getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryPreference(context.getApplicationContext());
        }
        return instance;
    }

    public int getIntValue(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLongValue(String key) {
        return preferences.getLong(key, 0);
    }

    public void setIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setLongValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
