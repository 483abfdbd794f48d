/*
 * Keeps one app-wide instance tied to the private SharedPreferences file "cpu_cool_pref", storing
 * an int under "adcount" and a long under "time". Getters return 0 when a key was never written,
 * and setters commit each change synchronously.
 */
package com.tools.phonecooler.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class CoolerPreference {
    private static CoolerPreference instance = null;
    private final SharedPreferences preferences;
    /**
     * Created once in the constructor and reused by both setters.
     */
    private SharedPreferences.Editor editor;

    private CoolerPreference(Context context) {
        preferences = context.getSharedPreferences(
                "cpu_cool_pref",
                Context.MODE_PRIVATE);

        editor = preferences.edit();
    }

    public static CoolerPreference getInstance(Context context) {
        synchronized (CoolerPreference.class){
            if (instance == null){
                // Holding the application context means the singleton does not keep a passed
                // Activity alive.
                instance = new CoolerPreference(context.getApplicationContext());
            }
        }
        return instance;
    }

    public int getAdCounts(){
        return preferences.getInt("adcount",0);
    }

    public long getCoolTime(){
        return  preferences.getLong("time", 0);
    }

    public void setAdCounts(int count){
        editor.putInt("adcount", count);
        editor.commit();
    }

    public void setCoolTime(long time){
        editor.putLong("time", time);
        editor.commit();
    }

}
