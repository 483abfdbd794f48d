/*
 * Keeps one process-wide, lazily created instance that wraps the private "device_pref" preferences
 * file and reads and writes long values by key.
 */
package com.tools.deviceinfo.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class DevicePreference {

    private static DevicePreference instance;

    private SharedPreferences preferences ;
    public static final String KEY_TOTAL_RAM = "total_ram";

    private DevicePreference(Context context){
        preferences = context.getSharedPreferences("device_pref", Context.MODE_PRIVATE);
    }

    public static synchronized DevicePreference getInstance(Context context){
        if (instance == null){
            // The application context is stored instead of the caller's, so the singleton does not
            // hold on to an Activity.
            instance = new DevicePreference(context.getApplicationContext());
        }
        return instance;
    }

    public long getLongValue(String key){
        // A key that was never written reads as 0.
        return preferences.getLong(key,0L);
    }

    public void setLongValue(String key, long value){
        // apply() commits to memory at once and to disk in the background, so no write failure
        // reaches the caller.
        preferences.edit().putLong(key,value).apply();
    }

}
