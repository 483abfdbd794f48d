package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The vault's own flags ("vault_pref"): vault_first is set once the vault's intro screen was
 * passed.
 */
public class VaultPrefs {

    private final SharedPreferences preferences;

    private VaultPrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("vault_pref", Context.MODE_PRIVATE);
    }

    /** The framework caches the preferences file, so each call is cheap. */
    public static VaultPrefs getInstance(Context context) {
        return new VaultPrefs(context);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
