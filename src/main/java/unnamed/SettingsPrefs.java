/*
 * Holds one lazily created, process-wide preferences wrapper with typed reads that default to
 * false or 0.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {

    public static final String KEY_DONT_REMIND_DIALOG = "remind";
    public static final String KEY_AD_COUNT = "adcount";

    private final SharedPreferences preferences;

    private static SettingsPrefs instance;

    private SettingsPrefs(Context context) {
        preferences = context.getSharedPreferences("big_file_pref", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsPrefs getInstance(Context context) {
        if(instance == null) {
            // Keeping the application context stops the singleton from holding an Activity; later
            // calls ignore their context argument.
            instance = new SettingsPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
