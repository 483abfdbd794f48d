/*
 * Stores app-lock state in a SQLite database with two tables: one lists the package names to
 * protect, and the other records a "true" or "false" string per package for whether the password
 * must be asked. Each method opens the database through the helper, runs one insert, delete,
 * update or query, and closes it before returning. All methods reuse the single database field, so
 * no connection stays open between calls. Inserts never check for an existing row, so one package
 * name can appear more than once, and the readers below are written to cope with that.
 */
package com.tools.applock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class LockDatabase extends SQLiteOpenHelper {

    /**
     * Holds the handle from the latest open only; every method reassigns it and closes it before
     * returning, so it is not usable between calls.
     */
    private SQLiteDatabase database;
    public final String TABLE_PROTECTED = "tbl_protected";
    public static final String TABLE_PASS_CHECK = "tbl_pass_check";

    public LockDatabase(Context context) {
        // The file name and schema version 1 are fixed here; onCreate runs only when the database
        // file does not exist yet.
        super(context, "AppLock.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows hold only an auto-increment id and the package name, and nothing enforces that a
        // name is unique.
        db.execSQL("create table " + TABLE_PROTECTED + "(id integer primary key autoincrement, package_name text)");
        // check_pass holds the text written by String.valueOf(boolean), that is "true" or "false".
        db.execSQL("create table " + TABLE_PASS_CHECK + "(id integer primary key autoincrement, package_name text, check_pass text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertProtectedApp(String pkgName) {
        database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("package_name", pkgName);
        database.insert(TABLE_PROTECTED, null, values);
        database.close();
    }


    /**
     * Removes every protected row whose name matches, so duplicate rows for one package all go in
     * one call.
     */
    public void deleteRecord(String pkgName) {
        database = this.getWritableDatabase();
        database.delete(TABLE_PROTECTED, "package_name=?", new String[]{pkgName});
        database.close();
    }

    // Reads the non-empty package names stored in the given table
    public List<String> getAllRecords(String table) {
        database = this.getReadableDatabase();
        // The table name is concatenated into the SQL, so callers pass one of the two table
        // constants; both tables have the package_name column read below.
        String selectQuery = "SELECT * FROM " + table;
        Cursor cursor = database.rawQuery(selectQuery, null);
        List<String> previewList = new ArrayList<>();
        // looping through all rows and adding to list
        while (cursor.moveToNext()) {
            // Empty names are skipped: rows "", "a.b" give the list [a.b].
            String pkn = cursor.getString(cursor.getColumnIndex("package_name"));
            if (!pkn.equals("")) {
                previewList.add(pkn);
            }
        }
        cursor.close();
        database.close();
        return previewList;
    }


    /**
     * Returns true when at least one protected row has exactly this package name; moveToFirst is
     * false on an empty result.
     */
    public boolean isAppExits(String pkg) {
        database = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_PROTECTED + " WHERE package_name=?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(pkg)});
        boolean status = cursor.moveToFirst();
        cursor.close();
        database.close();
        return status;
    }

    /**
     * Adds a new row even if the package already has one; getPassCheck then takes the last
     * matching row the cursor returns.
     */
    public void insertPassCheck(String pkgName, boolean isCheck) {
        database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("package_name", pkgName);
        values.put("check_pass", String.valueOf(isCheck));
        database.insert(TABLE_PASS_CHECK, null, values);
        database.close();
    }

    /**
     * Empties the whole pass-check table, dropping the flag for every package at once.
     */
    public void deleteAllPassCheckRecords() {
        database = this.getWritableDatabase();
        database.delete(TABLE_PASS_CHECK, null, null);
        database.close();
    }

    /**
     * Rewrites the flag on every row of this package; if none exists nothing is added, so
     * getPassCheck keeps returning its default true.
     */
    public void changePassCheck(String pkgName, boolean isCheck) {
        database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("check_pass", String.valueOf(isCheck));
        database.update(TABLE_PASS_CHECK, values, "package_name=?", new String[]{String.valueOf(pkgName)});
        database.close();
    }


    public boolean getPassCheck(String pkgName) {
        database = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_PASS_CHECK + " WHERE package_name=?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(pkgName)});
        // Defaults to "true", so a package with no row reports true; with several rows the last
        // one read wins.
        String status = "true";
        while (cursor.moveToNext()) {
            status = cursor.getString(cursor.getColumnIndex("check_pass"));
        }
        cursor.close();
        database.close();
        // Any stored text other than exactly "true" yields false.
        return status.equals("true");
    }

    /**
     * Deletes only this package's pass-check rows, leaving the others in place.
     */
    public void deletePassCheckRecord(String packageName) {
        database = this.getWritableDatabase();
        database.delete(TABLE_PASS_CHECK, "package_name=?", new String[]{packageName});
        database.close();
    }


}
