/*
 * Keeps one process-wide wrapper around the private "phone_boost_pref" preferences file, which
 * stores a boost timestamp and an ad counter, and commits each write synchronously.
 */
package com.tools.phoneboost.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class BoostPreference {

    private static BoostPreference     instance;
    private final  SharedPreferences   preferences;
    private        SharedPreferences.Editor editor;

    private BoostPreference(Context context) {
        preferences = context.getSharedPreferences("phone_boost_pref", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; holding the
     * application context keeps any activity from being retained through the static field.
     */
    public static synchronized BoostPreference getInstance(Context context) {
        if (instance == null) {
            instance = new BoostPreference(context.getApplicationContext());
        }
        return instance;
    }

    public void setBoostTime(long time) {
        editor.putLong("time", time);
        editor.commit();
    }

    /**
     * Returns 0 when no boost time has been saved yet.
     */
    public long getBoostTime() {
        return preferences.getLong("time", 0);
    }

    public void setAdCounts(int count) {
        editor.putInt("adcount", count);
        editor.commit();
    }

    public int getAdCounts() {
        return preferences.getInt("adcount", 0);
    }

}
