/*
 * Stores two values in a private shared-preferences file: an integer under "adcount" and a boolean
 * under "remind". One synchronized instance holds a single editor; each setter writes through it
 * and commits synchronously. Getters return 0 and false when nothing was stored.
 */
package com.tools.duplicatefile.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class DuplicatePreference {
    private static DuplicatePreference instance;
    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public static synchronized DuplicatePreference getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the singleton does not keep an activity alive.
            instance = new DuplicatePreference(context.getApplicationContext());
        }
        return instance;
    }

    private DuplicatePreference(Context context) {
        preferences = context.getSharedPreferences("duplicate_file_pref", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public int getAdCounts() {
        return preferences.getInt("adcount", 0);
    }

    public boolean getRemindDialog() {
        return preferences.getBoolean("remind", false);
    }

    public void setAdCounts(int count) {
        editor.putInt("adcount", count);
        editor.commit();
    }

    public void setRemindDialog(boolean bool) {
        editor.putBoolean("remind", bool);
        editor.commit();
    }
}
