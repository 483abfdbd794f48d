package com.galroro.fourgbrammemorybooster.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide singleton over the "main_setting_pref" file. Unwritten keys default to notification
 * bar on, rate flag off and temperature unit true.
 */
public class SettingsPreference {

    private static SettingsPreference instance;

    private final SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    private SettingsPreference(Context context) {
        prefs = context.getSharedPreferences("main_setting_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized SettingsPreference getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsPreference(context);
        }
        return instance;
    }

    /**
     * Check notification bar is allow or not
     *
     * @return boolean
     */
    public boolean getNotificationBar() {
        return prefs.getBoolean("notification", true);
    }

    /**
     * Get rate dialog flag
     *
     * @return boolean
     */
    public boolean getShowRate() {
        return prefs.getBoolean("rate", false);
    }

    /**
     * Get temperature unit setting
     *
     * @return boolean
     */
    public boolean getTemperatureUnit() {
        // The setter names this flag isCelsius, so true here matches that parameter.
        return prefs.getBoolean("temp_unit", true);
    }

    /**
     * Set Notification Bar of Cleaner
     *
     * @param allow boolean
     */
    public void setNotificationBar(boolean allow) {
        editor.putBoolean("notification", allow);
        editor.commit();
    }

    /**
     * Set rate dialog flag
     *
     * @param isShow boolean
     */
    public void setShowRate(boolean isShow) {
        // commit writes synchronously before returning, as in the other setters here.
        editor.putBoolean("rate", isShow);
        editor.commit();
    }

    /**
     * Set temperature unit setting
     *
     * @param isCelsius boolean
     */
    public void setTemperatureUnit(boolean isCelsius) {
        editor.putBoolean("temp_unit", isCelsius);
        editor.commit();
    }
}
