package com.tools.noticlean.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tools.nsmanager.bean.NotificationObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The notification cleaner's store: tbl_notification holds the captured notifications and
 * tbl_allow_notification says per user app whether its notifications are captured (allowed = 1)
 * or left alone (0). One process-wide connection, opened by open() and released by close(); values
 * go into the SQL as bound arguments. Errors are printed and give the empty answer.
 */
public class NCDatabase {
    public static final String TABLE_NOTIFICATION = "tbl_notification";
    public static final String TABLE_ALLOW_NOTIFICATION = "tbl_allow_notification";

    private static NCDatabase instance;

    private final DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private int openCount = 0;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "NotificationCleaner.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE_NOTIFICATION + "(id integer primary key autoincrement,"
                    + " notificationid integer, packagename text, title text, subtitle text, datetime text, nkey text)");
            db.execSQL("create table " + TABLE_ALLOW_NOTIFICATION + "(id integer primary key autoincrement,"
                    + " packagename text, allowed integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private NCDatabase(Context context) {
        dbHelper = new DatabaseHelper(context.getApplicationContext());
    }

    public static synchronized NCDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new NCDatabase(context);
        }
        return instance;
    }

    /** Each open() is matched by a close(); the connection stays open while any is pending. */
    public synchronized void open() {
        openCount++;
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

    public synchronized void close() {
        if (openCount > 0 && --openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }

    public long getCount(String table) {
        try {
            return DatabaseUtils.queryNumEntries(database, table);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean exists(String table, String column, String value) {
        try (Cursor cursor = database.query(table, new String[]{column}, column + "=?", new String[]{value}, null, null, null, "1")) {
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void insert(String table, ContentValues values) {
        try {
            database.insert(table, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** True when the package's row in the allow table says allowed = 1. */
    public boolean isAllowed(String packageName) {
        return getLongValue(TABLE_ALLOW_NOTIFICATION, "allowed", "packagename", packageName) == 1;
    }

    public void deleteAll(String table) {
        try {
            database.delete(table, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delete(String table, String column, String value) {
        try {
            database.delete(table, column + "=?", new String[]{value});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** One page of 50 stored notifications, newest first, starting {@code offset} rows in. */
    public List<NotificationObject> getNotifications(String table, int offset) {
        List<NotificationObject> list = new ArrayList<>();
        String[] columns = {"id", "notificationid", "packagename", "title", "subtitle", "datetime"};
        try (Cursor cursor = database.query(table, columns, null, null, null, null, "id DESC", offset + ",50")) {
            while (cursor.moveToNext()) {
                list.add(new NotificationObject(cursor.getInt(0), cursor.getLong(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The column of the first row whose key column equals the value; 0 when there is none. */
    public long getLongValue(String table, String column, String keyColumn, String value) {
        try (Cursor cursor = database.query(table, new String[]{column}, keyColumn + "=?", new String[]{value}, null, null, null, "1")) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** Package name to allowed value of every row of the allow table. */
    public Map<String, Integer> getAll(String table) {
        Map<String, Integer> map = new HashMap<>();
        try (Cursor cursor = database.query(table, new String[]{"packagename", "allowed"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getInt(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public void updateRecord(String table, String column, long value, String keyColumn, String keyValue) {
        try {
            ContentValues values = new ContentValues();
            values.put(column, value);
            database.update(table, values, keyColumn + "=?", new String[]{keyValue});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
