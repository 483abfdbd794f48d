/*
 * Gives typed get and put access to the "AppLockSetting" SharedPreferences file, with key
 * constants for the lock password, mode, state, type and security question. One instance, built
 * from the first context passed to getInstance, shares a single Editor. Each put or remove calls
 * apply(), so reads see the change at once while the write to disk happens in the background.
 */
package com.tools.applock.database;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

public class AppLockSettPref {

    public static final String LOCK_SETTING_PREFERENCES = "AppLockSetting";
    public static final String UNLOCK_MODE_FINGERPRINT = "unlock_fingerprint";
    public static final String UNLOCK_MODE_HIDE_LINE = "unlock_hide_line";
    public static final String LOCK_PASS = "lock_pass";
    public static final String LOCK_MODE = "lock_mode";
    public static final String LOCK_STATE = "lock_state";
    public static final String LOCK_PACKAGE_NAME = "lock_package_name";
    public static final String LOCK_LAST_LOAD_PKG_NAME = "last_load_package_name";

    public static final String LOCK_TYPE = "lock_type";

    public static final String PASSWORD_SECURITY_QUESTION = "security_question";
    public static final String PASSWORD_SECURITY_ANSWER = "security_answer";

    private static volatile AppLockSettPref instance = null;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public AppLockSettPref(Context context) {
        preferences = context.getSharedPreferences(LOCK_SETTING_PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static AppLockSettPref getInstance(Context context) {
        //Double check locking pattern
        if (instance == null) {
            synchronized (AppLockSettPref.class) {
                if (instance == null) {
                    instance = new AppLockSettPref(context);
                }
            }
        }
        return instance;
    }

    /**
     * Removes every key in this file, not only the ones defined as constants here.
     */
    public void clear() {
        editor.clear();
        editor.apply();
    }

    /**
     * Needed to tell a stored false, 0 or empty string apart from a missing key, since the
     * one-argument getters return those same defaults.
     */
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    @Nullable
    public String getString(String key) {
        // A missing key returns "" rather than null.
        return preferences.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public void remove(String key) {
        editor.remove(key);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    /**
     * The int default widens to long, so getLong(key, 5) returns 5L when the key is absent.
     */
    public long getLong(String key, int def) {
        return preferences.getLong(key, def);
    }

    @Nullable
    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }
}
