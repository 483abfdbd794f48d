package com.galroro.fourgbrammemorybooster.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lazily created single instance over the "splash_pref" SharedPreferences file, keyed by the KEY_
 * constants.
 */
public class SplashPreference
{
    public static final String KEY_AD_COUNT = "adcount";
    public static final String KEY_FIRST_RUN = "first";
    public static final String KEY_IS_PURCHASED = "purchase";
    private static SplashPreference instance;
    private SharedPreferences preferences;

    private SplashPreference(Context paramContext)
    {
        // Mode 0 is MODE_PRIVATE.
        this.preferences = paramContext.getSharedPreferences("splash_pref", 0);
    }

    public static SplashPreference getInstance(Context paramContext)
    {
        synchronized (SplashPreference.class)
        {
            if (instance == null) {
                // The application context keeps the first caller's Activity from being held.
                instance = new SplashPreference(paramContext.getApplicationContext());
            }
            SplashPreference localSplashPreference = instance;
            return localSplashPreference;
        }
    }

    public boolean getBooleanValue(String paramString)
    {
        // Missing keys read as false here and as 0 in getIntValue.
        return this.preferences.getBoolean(paramString, false);
    }

    public int getIntValue(String paramString)
    {
        return this.preferences.getInt(paramString, 0);
    }

    public void setBooleanValue(String paramString, boolean paramBoolean)
    {
        // apply updates memory at once and writes to disk in the background.
        this.preferences.edit().putBoolean(paramString, paramBoolean).apply();
    }

    public void setIntValue(String paramString, int paramInt)
    {
        this.preferences.edit().putInt(paramString, paramInt).apply();
    }
}
