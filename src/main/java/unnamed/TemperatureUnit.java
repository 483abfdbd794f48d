package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The unit temperatures are shown in, Celsius or Fahrenheit. It is kept in the same place as
 * preference.SettingsPreference keeps it ("main_setting_pref", key "temp_unit", Celsius unless
 * set), so both read one setting.
 */
public class TemperatureUnit {

    private final SharedPreferences prefs;

    private TemperatureUnit(Context context) {
        prefs = context.getSharedPreferences("main_setting_pref", Context.MODE_PRIVATE);
    }

    /** The framework caches the preferences file, so each call is cheap. */
    public static TemperatureUnit getInstance(Context context) {
        return new TemperatureUnit(context);
    }

    public boolean isCelsius() {
        return prefs.getBoolean("temp_unit", true);
    }

    public void setCelsius(boolean celsius) {
        prefs.edit().putBoolean("temp_unit", celsius).apply();
    }
}
