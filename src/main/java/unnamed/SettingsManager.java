package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The intruder-selfie settings ("intruder_selfie_pref", the file IntruderSettingActivity edits):
 * intruder_enable, intruder_first and intruder_attempts.
 */
public class SettingsManager {

    private final SharedPreferences preferences;

    private SettingsManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("intruder_selfie_pref", Context.MODE_PRIVATE);
    }

    /** The framework caches the preferences file, so each call is cheap. */
    public static SettingsManager getInstance(Context context) {
        return new SettingsManager(context);
    }

    /** Another name of {@link #getInstance(Context)}. */
    public static SettingsManager get(Context context) {
        return getInstance(context);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
