package com.galroro.fourgbrammemorybooster.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide singleton over the "notification_pref" file. It holds the time each kind of
 * notification was last shown, keyed per kind.
 */
public class NotificationPreference {

    private static NotificationPreference instance;

    private final SharedPreferences prefs;

    /**
     * One editor is shared by all setters. The setters are synchronized, so one put and its commit
     * finish before another setter starts, and commit writes before returning.
     */
    private SharedPreferences.Editor editor;

    private NotificationPreference(Context context) {
        prefs = context.getSharedPreferences("notification_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized NotificationPreference getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationPreference(context);
        }
        return instance;
    }

    /**
     * Get last boost time of notification
     *
     * @return long
     */
    public synchronized long getBoostTime() {
        // Returns 0 when no time has been stored for this key yet.
        return prefs.getLong("boost", 0);
    }

    /**
     * Get last cool time of notification
     *
     * @return long
     */
    public synchronized long getCoolTime() {
        return prefs.getLong("cool", 0);
    }

    /**
     * Get last memory cache time of notification
     *
     * @return long
     */
    public synchronized long getMemoryCacheTime() {
        return prefs.getLong("clean_memory", 0);
    }

    /**
     * Get last battery save time of notification
     *
     * @return long
     */
    public synchronized long getPowerSaveTime() {
        return prefs.getLong("battery", 0);
    }

    /**
     * Get last system cache time of notification
     *
     * @return long
     */
    public synchronized long getSystemCacheTime() {
        return prefs.getLong("clean_cache", 0);
    }

    public synchronized void setBoostTime(long time) {
        editor.putLong("boost", time);
        editor.commit();
    }

    public synchronized void setCoolTime(long time) {
        editor.putLong("cool", time);
        editor.commit();
    }

    /**
     * Set time of last memory cache notification
     *
     * @param time long
     */
    public synchronized void setMemoryCacheTime(long time) {
        editor.putLong("clean_memory", time);
        editor.commit();
    }

    /**
     * Set time of last battery save notification
     *
     * @param time long
     */
    public synchronized void setPowerSaveTime(long time) {
        editor.putLong("battery", time);
        editor.commit();
    }

    /**
     * Set time of last system cache notification
     *
     * @param time long
     */
    public synchronized void setSystemCacheTime(long time) {
        editor.putLong("clean_cache", time);
        editor.commit();
    }
}
