/*
 * Process-wide singleton that reads and writes int and long values in the private
 * "junk_clean_pref" preferences file, with keys such as KEY_TIME and KEY_AD_COUNT.
 */
package com.tools.junkclean.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 工具类类，用于记录需要的信息
 */
public class JunkPreference {

    private static JunkPreference instance;
    private SharedPreferences sharedPreferences;

    public static final String KEY_TIME = "time";
    public static final String KEY_AD_COUNT = "adcount";

    /**
     * Synchronized so concurrent first calls build only one instance; it keeps the application
     * context, so it never holds on to an activity.
     */
    public static synchronized JunkPreference getInstance(Context context) {
        if (instance == null) {
            instance = new JunkPreference(context.getApplicationContext());
        }
        return instance;
    }

    private JunkPreference(Context context) {
        sharedPreferences = context.getSharedPreferences("junk_clean_pref", Context.MODE_PRIVATE);
    }

    /**
     * A key that was never written reads as 0.
     */
    public int getIntValue(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public long getLongValue(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    /**
     * apply() writes to disk asynchronously, but the new value can be read back at once.
     */
    public void setIntValue(String key, int num) {
        sharedPreferences.edit().putInt(key, num).apply();
    }

    public void setLongValue(String key, long num) {
        sharedPreferences.edit().putLong(key, num).apply();
    }


}
