/*
 * A process-wide singleton over one private shared-preferences file holding a power-save time and
 * an ad count. Both read as 0 until set, and each setter writes through the single shared editor
 * and commits at once.
 */
package com.tools.powersaving.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PowerPreference {

    private static final String POWER_PREF_NAME="battery_saver_pref";
    private static final String POWER_SAVE_TIME="time";
    private static final String POWER_SAVE_AD_COUNT="adcount";
    private SharedPreferences.Editor editor;
    private static PowerPreference instance;
    private final SharedPreferences preferences;

    private PowerPreference(Context context) {
        preferences = context.getSharedPreferences(POWER_PREF_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized PowerPreference getInstance(Context context) {
        if (instance == null) {
            // Only the application context is used, so no Activity's context is tied to the
            // long-lived instance.
            instance = new PowerPreference(context.getApplicationContext());
        }
        return instance;
    }

    public int getAdCounts() {
        return preferences.getInt(POWER_SAVE_AD_COUNT,0);
    }

    public long getPowerSaveTime() {
        return preferences.getLong(POWER_SAVE_TIME,0);
    }

    public void setAdCounts(int adCounts) {
        editor.putInt(POWER_SAVE_AD_COUNT,adCounts);
        // commit writes synchronously on the calling thread, so the new value is readable as soon
        // as this returns.
        editor.commit();
    }

    public void setPowerSaveTime(long time) {
        editor.putLong(POWER_SAVE_TIME,time);
        editor.commit();
    }
}
