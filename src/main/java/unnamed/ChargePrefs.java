package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The charge manager's settings ("charge_manager_pref"): "enabled" turns the charging panel on
 * power connection on, "show" is cleared once the user has opened the charge manager.
 */
public class ChargePrefs {

    private final SharedPreferences prefs;

    private ChargePrefs(Context context) {
        prefs = context.getSharedPreferences("charge_manager_pref", Context.MODE_PRIVATE);
    }

    /** The framework caches the preferences file, so each call is cheap. */
    public static ChargePrefs getInstance(Context context) {
        return new ChargePrefs(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
