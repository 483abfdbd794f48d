package com.galroro.fourgbrammemorybooster.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The first-generation screens' store: one SQLite table of named values (first run, the total RAM
 * measured then, the ad counters and flags, the charge booster). Every screen opens it in onCreate
 * and then reads and writes it through these static members.
 */
public class SharDatabase {

    private static final String DATABASE_NAME = "shar_database.db";
    private static final String TABLE = "tbl_settings";

    private static Context appContext;
    private static SQLiteDatabase database;

    /** Opens the store of this application, creating it on first use. */
    public static synchronized void openDataBase(Context context) {
        Context app = context.getApplicationContext();
        if (database == null || !database.isOpen() || app != appContext) {
            appContext = app;
            database = new SQLiteOpenHelper(app, DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (name TEXT PRIMARY KEY, value TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        createDataBase();
    }

    /** Makes the table of values if it is not there yet. */
    public static void createDataBase() {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (name TEXT PRIMARY KEY, value TEXT)");
    }

    private static String getValue(String name) {
        Cursor cursor = database.query(TABLE, new String[]{"value"}, "name = ?", new String[]{name},
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static void setValue(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static boolean getBoolean(String name) {
        return Boolean.parseBoolean(getValue(name));
    }

    private static int getInt(String name) {
        String value = getValue(name);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public static boolean isAdRemoved() {
        return getBoolean("ad_removed");
    }

    /** True once the first run has measured and stored the total RAM. */
    public static boolean getFirstRun() {
        return getBoolean("first_run");
    }

    public static void setFirstRun(boolean firstRun) {
        setValue("first_run", String.valueOf(firstRun));
    }

    /** The total RAM in kB stored on the first run, or null before it. */
    public static String GetTotalMemory() {
        return getValue("total_memory");
    }

    public static void SetTotalMemory(String totalMemory) {
        setValue("total_memory", totalMemory);
    }

    /** True once the rate button has been clicked; Back then no longer asks to rate. */
    public static boolean getRateButtonClick() {
        return getBoolean("rate_button_click");
    }

    public static void setRateButtonClick(boolean clicked) {
        setValue("rate_button_click", String.valueOf(clicked));
    }

    public static int getHomeActivityInterstitialAdsCount() {
        return getInt("home_activity_interstitial_ads_count");
    }

    public static void setHomeActivityInterstitialAdsCount(int count) {
        setValue("home_activity_interstitial_ads_count", String.valueOf(count));
    }

    public static int getBatteryActivityInterstitialAdsCount() {
        return getInt("battery_activity_interstitial_ads_count");
    }

    public static void setBatteryActivityInterstitialAdsCount(int count) {
        setValue("battery_activity_interstitial_ads_count", String.valueOf(count));
    }

    public static int getCacheActivityInterstitialAdsCount() {
        return getInt("cache_activity_interstitial_ads_count");
    }

    public static void setCacheActivityInterstitialAdsCount(int count) {
        setValue("cache_activity_interstitial_ads_count", String.valueOf(count));
    }

    public static boolean getTopActionAdsActivityInterstitialAdClicked() {
        return getBoolean("top_action_ads_interstitial_ad_clicked");
    }

    public static void setTopActionAdsActivityInterstitialAdClicked(boolean clicked) {
        setValue("top_action_ads_interstitial_ad_clicked", String.valueOf(clicked));
    }

    /** True once the charge booster prompt has been shown. */
    public static boolean isChargeBoosterFirstRun() {
        return getBoolean("charge_booster_first_run");
    }

    public static void setChargeBoosterFirstRun(boolean firstRun) {
        setValue("charge_booster_first_run", String.valueOf(firstRun));
    }

    public static void setEnableChargeBooster(boolean enable) {
        setValue("enable_charge_booster", String.valueOf(enable));
    }
}
