/*
 * Keeps two SQLite tables: package names in tbl_protected and a per-package "check_pass" string
 * flag in tbl_pass_check. Each method opens the database, does one query or write, then closes it,
 * reusing the shared db field. Only dropTablePassCheck creates tbl_pass_check, so it must run
 * before the other pass-check methods, whose queries fail on a missing table.
 */
package com.tools.applock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	private SQLiteDatabase db;

	public DatabaseHelper(Context context) {
		super(context, "AppLock.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only tbl_protected is built when the file is first created; tbl_pass_check is not part
		// of this schema.
		db.execSQL("create table tbl_protected(" + "id integer primary key autoincrement, "
				+ "package_name text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		

	}
	
	/*
	 * Them ung dung da duoc khoa vao database
	 */
	public void insertProtectedApp(String packageName) {
		db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("package_name", packageName);
		// Nothing checks for an existing row, so inserting the same package twice stores two rows.
		db.insert("tbl_protected", null, values);
		db.close();
		
	}

	/*
	 * Xoa ung dung khoi database
	 */
	public void deleteRecord(String packageName) {
		db = getWritableDatabase();
		// Removes every row with this name, duplicates included.
		db.delete("tbl_protected", "package_name=?", new String[] { packageName });
		db.close();                                       
	}

	/*
	 * Lay nhung ung dung da duoc khoa
	 */
	public List<String> getAllProtectedApps() {
		db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM tbl_protected", null);
		List<String> packages = new ArrayList<String>();
		while (c.moveToNext()) {
			String package_name = c.getString(c.getColumnIndex("package_name"));
			if (!package_name.equals(""))
				packages.add(package_name);
		}
		c.close();
		db.close();
		return packages;
	}

	/*
	 * Kiem tra ung dung co bi khoa hay khong
	 */
	public boolean isAppExits(String packageName) {
		db = getReadableDatabase();
		String selectQuery = "SELECT * FROM tbl_protected WHERE package_name=?";
		Cursor c = db.rawQuery(selectQuery, new String[] { packageName });
		// True when at least one row matches, however many there are.
		boolean result = c.moveToFirst();
		c.close();
		db.close();                                                    
		return result;

	}
	
	public boolean getPassCheck(String packageName) {
		db = getReadableDatabase();     
		String selectQuery = "SELECT * FROM tbl_pass_check WHERE package_name=?";
		Cursor c = db.rawQuery(selectQuery, new String[] { packageName });
		// With no matching row the flag stays "true"; with several rows the last one read wins.
		String result = "true";
		while (c.moveToNext()) {
			 result = c.getString(c.getColumnIndex("check_pass"));
		}                                                            
		c.close();
		db.close();
		// Only the exact string "true" counts, matching what String.valueOf(true) stores.
		if (result.equals("true"))return true;
		return false;
	}
	public void insertPassCheck(String packageName, boolean isCheckPass) {
		db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("package_name", packageName);
		values.put("check_pass", String.valueOf(isCheckPass));
		db.insert("tbl_pass_check", null, values);
		db.close();
	}
	public void changePassCheck(String packageName, boolean isCheckPass) {
		db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("check_pass", String.valueOf(isCheckPass));
		// Changes nothing when no row exists for the package, so insertPassCheck must come first.
		db.update("tbl_pass_check", values, "package_name=?", new String[] { packageName });
		db.close();
	}
	public void dropTablePassCheck() {
		db = getWritableDatabase();
		// Dropping and recreating empties the table, so afterwards getPassCheck returns true for
		// every package.
		db.execSQL("DROP TABLE IF EXISTS tbl_pass_check");
		db.execSQL("create table tbl_pass_check(" + "id integer primary key autoincrement, "
				+ "package_name text" + ", " + "check_pass text" + ")");
		db.close();
	}

}
