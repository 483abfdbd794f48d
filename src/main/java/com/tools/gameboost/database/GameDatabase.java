package com.tools.gameboost.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The saved games: one SQLite table of package names (tbl_gameboost), read by the game grid and
 * written by the add-game list.
 */
public class GameDatabase {
    public static final String TABLE_GAMEBOOST = "tbl_gameboost";
    public static final String COLUMN_GAMEBOOST_ID = "id";
    public static final String COLUMN_GAMEBOOST_PACKAGENAME = "packagename";

    /** One helper for the process, so every GameDatabase shares a single connection. */
    private static DatabaseHelper dbHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "GameBoost.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL("create table " + TABLE_GAMEBOOST + "(" + COLUMN_GAMEBOOST_ID + " integer primary key"
                    + " autoincrement, " + COLUMN_GAMEBOOST_PACKAGENAME + " text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        }
    }

    public GameDatabase(Context context) {
        synchronized (GameDatabase.class) {
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(context.getApplicationContext());
            }
        }
    }

    /** The saved package names in the order they were added. */
    public ArrayList<String> getAllRecords() {
        ArrayList<String> packages = new ArrayList<>();
        try (Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_GAMEBOOST,
                new String[]{COLUMN_GAMEBOOST_PACKAGENAME}, null, null, null, null, COLUMN_GAMEBOOST_ID)) {
            while (cursor.moveToNext()) {
                packages.add(cursor.getString(0));
            }
        }
        return packages;
    }

    public void insertRecord(String packageName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_GAMEBOOST_PACKAGENAME, packageName);
        dbHelper.getWritableDatabase().insert(TABLE_GAMEBOOST, null, values);
    }

    public void deleteRecord(String packageName) {
        dbHelper.getWritableDatabase().delete(TABLE_GAMEBOOST, COLUMN_GAMEBOOST_PACKAGENAME + " = ?",
                new String[]{packageName});
    }

    /** Closes the shared connection; the next read or write opens it again. */
    public void close() {
        dbHelper.close();
    }
}
