/*
 * Provides one shared wrapper over the private junk_clean_pref preferences file, holding an int ad
 * count and two long values under mem_cache and sys_cache. Getters return 0 for unset keys. Every
 * setter writes through the single editor and commits synchronously, so a get right after a set
 * returns the new value.
 */
package com.tools.junkclean.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class JunkPreference {

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private static JunkPreference instance;

    private JunkPreference(Context context) {
        preferences = context.getSharedPreferences("junk_clean_pref", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Storing the
     * application context keeps the singleton from holding the caller's activity.
     */
    public static synchronized JunkPreference getInstance(Context context) {
        if (instance == null) {
            instance = new JunkPreference(context.getApplicationContext());
        }
        return instance;
    }

    public int getAdCounts() {
        return preferences.getInt("adcount", 0);
    }

    public long getMemoryCacheTime() {
        return preferences.getLong("mem_cache", 0);
    }

    public long getSystemCacheTime() {
        return preferences.getLong("sys_cache", 0);
    }

    public void setAdCounts(int adcount) {
        editor.putInt("adcount", adcount);
        editor.commit();
    }

    public void setMemoryCacheTime(long memCacheTime) {
        editor.putLong("mem_cache", memCacheTime);
        editor.commit();
    }

    public void setSystemCacheTime(long sysCacheTime) {
        editor.putLong("sys_cache", sysCacheTime);
        editor.commit();
    }
}
