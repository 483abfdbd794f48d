/*
 * Wraps the "splash_pref" preferences file in one shared instance. getInstance builds it on the
 * first call, and the typed getters and setters read or write a single key, returning false or 0
 * for keys never written. Writes use apply, which updates the in-memory values at once and saves
 * to disk in the background.
 */
package com.galroro.fourgbrammemorybooster.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SplashPreference
{
    /**
     * Key names that callers pass to the getters and setters.
     */
    public static final String KEY_AD_COUNT = "adcount";
    public static final String KEY_FIRST_RUN = "first";
    public static final String KEY_IS_PURCHASED = "purchase";
    private static SplashPreference instance;
    private SharedPreferences preferences;

    private SplashPreference(Context context)
    {
        this.preferences = context.getSharedPreferences("splash_pref", Context.MODE_PRIVATE);
    }

    public static SplashPreference getInstance(Context context)
    {
        synchronized (SplashPreference.class)
        {
            if (instance == null) {
                // Uses the application context so the shared instance holds no Activity; later
                // calls ignore their context.
                instance = new SplashPreference(context.getApplicationContext());
            }
            return instance;
        }
    }

    public boolean getBooleanValue(String key)
    {
        return this.preferences.getBoolean(key, false);
    }

    public int getIntValue(String key)
    {
        return this.preferences.getInt(key, 0);
    }

    public void setBooleanValue(String key, boolean value)
    {
        this.preferences.edit().putBoolean(key, value).apply();
    }

    public void setIntValue(String key, int value)
    {
        this.preferences.edit().putInt(key, value).apply();
    }
}
