/*
 * Wraps one private SharedPreferences file as a lazily created singleton, exposing an enabled flag
 * (default false) and an ad count (default 0).
 */
package com.tools.noticlean.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class NCPreference {

    private static NCPreference instance;

    private SharedPreferences.Editor editor;
    private final SharedPreferences preferences;

    private NCPreference(Context context)
    {
        preferences = context.getSharedPreferences("ns_manager_pref",Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Synchronized so concurrent first calls build only one instance; later calls ignore their
     * context argument.
     */
    public static synchronized NCPreference getInstance(Context context)
    {
        if(instance == null)
            instance = new NCPreference(context.getApplicationContext());

        return instance;
    }

    public boolean getIsEnabled(){ return preferences.getBoolean("enabled", false); }

    public void setIsEnabled(boolean enabled)
    {
        editor.putBoolean("enabled", enabled);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }

    public int getAdCounts(){ return preferences.getInt("adcount", 0); }

    public void setAdCounts(int counts)
    {
        editor.putInt("adcount", counts);
        editor.commit();
    }
}
