/*
 * Holds a single process-wide wrapper around the private "cpu_cool_pref" preference file, with int
 * and long getters and setters by key. The instance is created on first getInstance call from the
 * application context. Unset keys return 0. Each setter opens its own editor and applies it
 * asynchronously, so a read right after a write sees the new value in memory.
 */
package com.tools.cpucool.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class CpuPreference {

    public static final String KEY_AD_COUNT = "adcount";
    public static final String KEY_TIME = "time";

    private static CpuPreference instance;
    private SharedPreferences preferences;

    private CpuPreference(Context context) {
        preferences = context.getSharedPreferences("cpu_cool_pref", Context.MODE_PRIVATE);
    }

    public synchronized static CpuPreference getInstance(Context context) {
        if (instance == null) {
            instance = new CpuPreference(context.getApplicationContext());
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
