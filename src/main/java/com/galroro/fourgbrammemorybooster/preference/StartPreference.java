/*
 * Keeps a single first-run flag in the private preference file "splash_screen_pref", read and
 * written through one lazily created shared instance.
 */
package com.galroro.fourgbrammemorybooster.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class StartPreference {

    private static StartPreference instance;

    private final SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    private StartPreference(Context context) {
        prefs = context.getSharedPreferences("splash_screen_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized StartPreference getInstance(Context context) {
        if (instance == null) {
            instance = new StartPreference(context);
        }
        return instance;
    }

    /**
     * Check if this is first time app opens or not
     *
     * @return boolean
     */
    public boolean getIsFirstRun() {
        // The default is false, so on a fresh install this returns false until setIsFirstRun(true)
        // has been committed.
        return prefs.getBoolean("first", false);
    }

    /**
     * Set to first time
     *
     * @param isFirstRun boolean
     */
    public void setIsFirstRun(boolean isFirstRun) {
        editor.putBoolean("first", isFirstRun);
        editor.commit();
    }
}
