/*
 * Stores the app's settings, counters and notification history in one SQLite file through a single
 * shared instance. initializeInstance must run once before getInstance, which throws otherwise.
 * The instance builds an open helper that creates six tables and puts one row in each of the
 * action-time, ads-count and general tables. Callers wrap their work in openDatabase and
 * closeDatabase, which keep a count so the connection opens on the first open and closes on the
 * last close. The read, write and delete helpers all use that shared connection and print any
 * exception instead of throwing it; where they return a value, a failure gives 0, false or an
 * empty collection.
 */
package com.galroro.fourgbrammemorybooster.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tools.nsmanager.bean.NotificationObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Database
{
    /**
     * Column names used in the CREATE statements below; callers also pass them as keys in
     * ContentValues and as column or keyColumn arguments to the generic helpers.
     */
    public static final String COLUMN_ACTION_TIME_BATTERY = "batterytime";
    public static final String COLUMN_ACTION_TIME_BOOST = "boosttime";
    public static final String COLUMN_ACTION_TIME_COOLER = "coolertime";
    public static final String COLUMN_ACTION_TIME_ID = "id";
    public static final String COLUMN_ACTION_TIME_JUNK = "cleantime";
    public static final String COLUMN_ADSCOUNT_ACTIONBAR = "actionbarcount";
    public static final String COLUMN_ADSCOUNT_BATTERY = "batterycount";
    public static final String COLUMN_ADSCOUNT_BOOST = "boostcount";
    public static final String COLUMN_ADSCOUNT_COOLER = "coolercount";
    public static final String COLUMN_ADSCOUNT_ID = "id";
    public static final String COLUMN_ADSCOUNT_JUNK = "cleancount";
    public static final String COLUMN_ADSCOUNT_NOTIFICATION = "notificationcount";
    public static final String COLUMN_ADSCOUNT_SPLASH = "splashcount";
    public static final String COLUMN_ALLOW_NOTIFICATION_ALLOWED = "allowed";
    public static final String COLUMN_ALLOW_NOTIFICATION_PACKAGENAME = "packagename";
    public static final String COLUMN_GAMEBOOST_ID = "id";
    public static final String COLUMN_GAMEBOOST_PACKAGENAME = "packagename";
    public static final String COLUMN_GENERAL_CHARGE_MANAGER_ENABLED = "chargemanager";
    public static final String COLUMN_GENERAL_FIRSTRUN = "firstrun";
    public static final String COLUMN_GENERAL_FULLVERSION = "fullversion";
    public static final String COLUMN_GENERAL_ID = "id";
    public static final String COLUMN_GENERAL_NOTIFICATION_ENABLED = "notification";
    public static final String COLUMN_GENERAL_TOTAL_RAM = "totalram";
    public static final String COLUMN_NOTIFICATION_DATETIME = "datetime";
    public static final String COLUMN_NOTIFICATION_ID = "id";
    public static final String COLUMN_NOTIFICATION_NOTIFICATION_ID = "notificationid";
    public static final String COLUMN_NOTIFICATION_PACKAGENAME = "packagename";
    public static final String COLUMN_NOTIFICATION_SUBTEXT = "subtitle";
    public static final String COLUMN_NOTIFICATION_TITLE = "title";
    /**
     * Table names passed as the table argument of every helper method.
     */
    public static final String TABLE_ACTION_TIME = "tbl_actiontime";
    public static final String TABLE_ADSCOUNT = "tbl_adscount";
    public static final String TABLE_ALLOW_NOTIFICATION = "tbl_allow_notification";
    public static final String TABLE_GAMEBOOST = "tbl_gameboost";
    public static final String TABLE_GENERAL = "tbl_general";
    public static final String TABLE_NOTIFICATION = "tbl_notification";
    /**
     * Set once by initializeInstance and returned by getInstance; guarded by the class lock.
     */
    private static Database instance;
    /**
     * Static, so each Database construction replaces the helper that openDatabase uses for every
     * instance.
     */
    private static DatabaseHelper dbHelper;
    private final String tag = Database.class.getSimpleName();
    /**
     * Null until the first openDatabase and again after the last closeDatabase; all query and
     * update helpers read it without a lock.
     */
    private SQLiteDatabase database = null;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase. Example: two opens give 2,
     * the first close gives 1 and leaves the connection open, and the second close gives 0 and
     * closes it.
     */
    private AtomicInteger openCounter = new AtomicInteger();

    /**
     * Creates the schema on a fresh install and migrates older files; version 2 is the one that
     * has the totalram column.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            super(context, "MemoryBooster.db", null, 2);
        }

        /**
         * Runs only when the file does not exist yet, so it builds every table in its latest form,
         * totalram included, and onUpgrade is then not called.
         */
        @Override
        public void onCreate(SQLiteDatabase database)
        {
            database.execSQL("create table " + TABLE_ACTION_TIME + "(" + COLUMN_ACTION_TIME_ID + " integer primary key" +
                    " autoincrement," + " " + COLUMN_ACTION_TIME_BOOST + " integer," + " " + COLUMN_ACTION_TIME_JUNK + " integer"
                    + "," + " " + COLUMN_ACTION_TIME_COOLER + " integer," + " " + COLUMN_ACTION_TIME_BATTERY + " integer)");

            database.execSQL("create table " + TABLE_ADSCOUNT + "(" + COLUMN_ADSCOUNT_ID + " integer primary key" +
                    " autoincrement," + " " + COLUMN_ADSCOUNT_BOOST + " integer," + " " + COLUMN_ADSCOUNT_JUNK + " integer" +
                    "," + " " + COLUMN_ADSCOUNT_COOLER + " integer," + " " + COLUMN_ADSCOUNT_BATTERY + " integer," + " " +
                    COLUMN_ADSCOUNT_NOTIFICATION + " integer," + " " + COLUMN_ADSCOUNT_ACTIONBAR + " integer," + " " +
                    COLUMN_ADSCOUNT_SPLASH + " integer" +
                    ")");

            database.execSQL("create table " + TABLE_GENERAL + "(" + COLUMN_GENERAL_ID + " integer primary key" +
                    " autoincrement," + " " + COLUMN_GENERAL_FIRSTRUN + " integer," + " " + COLUMN_GENERAL_FULLVERSION +
                    " integer," + " " + COLUMN_GENERAL_NOTIFICATION_ENABLED + " integer," + " " +
                    COLUMN_GENERAL_CHARGE_MANAGER_ENABLED + " integer," + " " + COLUMN_GENERAL_TOTAL_RAM + " integer" +
                    ")");

            database.execSQL("create table " + TABLE_NOTIFICATION + "(" + COLUMN_NOTIFICATION_ID + " integer primary key" +
                    " autoincrement," + " " + COLUMN_NOTIFICATION_NOTIFICATION_ID + " integer," + " " +
                    COLUMN_NOTIFICATION_PACKAGENAME + " text," + " " + COLUMN_NOTIFICATION_TITLE + " text," + " " +
                    COLUMN_NOTIFICATION_SUBTEXT + " text," + " " + COLUMN_NOTIFICATION_DATETIME + " text" + ")");

            // Reuses the general table's id name, which has the same value as the other id
            // columns.
            database.execSQL("create table " + TABLE_ALLOW_NOTIFICATION + "(" + COLUMN_GENERAL_ID + " integer primary key" +
                    " autoincrement," + " " + COLUMN_ALLOW_NOTIFICATION_PACKAGENAME + " text," + " " +
                    COLUMN_ALLOW_NOTIFICATION_ALLOWED + " integer" + ")");

            database.execSQL("create table " + TABLE_GAMEBOOST + "(" + COLUMN_GAMEBOOST_ID + " integer primary key" +
                    " autoincrement," + " " + COLUMN_GAMEBOOST_PACKAGENAME + " text" + ")");

            // Runs inside the same creation call, so the seeded rows exist before any caller can
            // query.
            insertDefaultValues(database);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
        {
            // Files created at version 1 lack totalram; adding it keeps the general row, whose new
            // column starts as NULL because no default is given.
            if (oldVersion < 2) {
                database.execSQL("ALTER TABLE tbl_general ADD COLUMN totalram integer;");
            }
        }
    }

    /**
     * Uses the application context so the helper holds no Activity; a failure only prints the
     * exception and leaves dbHelper as it was.
     */
    public Database(Context context)
    {
        try
        {
            dbHelper = new DatabaseHelper(context.getApplicationContext());
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Gives each settings table exactly one row, with id 1 on a fresh table, so updateRecord and
     * getRecord keyed on that id find a row instead of matching nothing. The notification,
     * allow-notification and game-boost tables start empty.
     */
    private static void insertDefaultValues(SQLiteDatabase database)
    {
        ContentValues actionTimeValues = new ContentValues();
        Integer zero = Integer.valueOf(0);
        actionTimeValues.put(COLUMN_ACTION_TIME_BOOST, zero);
        actionTimeValues.put(COLUMN_ACTION_TIME_JUNK, zero);
        actionTimeValues.put(COLUMN_ACTION_TIME_COOLER, zero);
        actionTimeValues.put(COLUMN_ACTION_TIME_BATTERY, zero);
        database.insert(TABLE_ACTION_TIME, null, actionTimeValues);
        ContentValues adsCountValues = new ContentValues();
        adsCountValues.put(COLUMN_ADSCOUNT_BOOST, zero);
        adsCountValues.put(COLUMN_ADSCOUNT_JUNK, zero);
        adsCountValues.put(COLUMN_ADSCOUNT_COOLER, zero);
        adsCountValues.put(COLUMN_ADSCOUNT_BATTERY, zero);
        adsCountValues.put(COLUMN_ADSCOUNT_NOTIFICATION, zero);
        adsCountValues.put(COLUMN_ADSCOUNT_ACTIONBAR, zero);
        adsCountValues.put(COLUMN_ADSCOUNT_SPLASH, zero);
        database.insert(TABLE_ADSCOUNT, null, adsCountValues);
        ContentValues generalValues = new ContentValues();
        generalValues.put(COLUMN_GENERAL_FULLVERSION, zero);
        generalValues.put(COLUMN_GENERAL_FIRSTRUN, zero);
        generalValues.put(COLUMN_GENERAL_NOTIFICATION_ENABLED, zero);
        generalValues.put(COLUMN_GENERAL_CHARGE_MANAGER_ENABLED, zero);
        generalValues.put(COLUMN_GENERAL_TOTAL_RAM, zero);
        database.insert(TABLE_GENERAL, null, generalValues);
    }

    /**
     * Throws IllegalStateException until initializeInstance has run.
     */
    public static Database getInstance()
    {
        synchronized (Database.class)
        {
            if (instance != null)
            {
                return instance;
            }
            throw new IllegalStateException(Database.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }
    }


    /**
     * Later calls keep the first instance, so their context is ignored.
     */
    public static void initializeInstance(Context context)
    {
        synchronized (Database.class)
        {
            if (instance == null) {
                instance = new Database(context);
            }
            return;
        }
    }

    public void closeDatabase()
    {
        synchronized (this)
        {
            // Only the call that brings the count to 0 closes; earlier calls just lower it.
            if (this.openCounter.decrementAndGet() == 0)
            {
                try
                {
                    // Any unfinished transaction is ended before closing; ending without
                    // setTransactionSuccessful rolls it back.
                    if (this.database.inTransaction()) {
                        this.database.endTransaction();
                    }
                    if (this.database.isOpen()) {
                        this.database.close();
                    }
                    // Cleared so the next openDatabase opens a fresh connection.
                    this.database = null;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            Log.e(this.tag, "Database counter " + this.openCounter.get());
        }
    }

    public void deleteAllRecords(String table)
    {
        try
        {
            // A null where clause deletes every row of the table.
            this.database.delete(table, null, null);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void deleteRecord(String table, String column, String value)
    {
        try
        {
            // Builds "column=?" and binds value as an argument, so value is never pasted into the
            // SQL; table and column are inserted as given.
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(column);
            whereClause.append("=?");
            this.database.delete(table, whereClause.toString(), new String[] { value });
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getAllGameBoost(String table)
    {
        ArrayList<String> result = new ArrayList<>();
        try
        {
            // Reads the packagename column whatever table is passed, so the table must have that
            // column; rows come back in the order the cursor returns them.
            String[] columns = { "packagename" };
            Cursor cursor = this.database.query(table, columns, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do
                {
                    result.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public Map<String, Integer> getAllNotificationPackage(String table)
    {
        HashMap<String, Integer> result = new HashMap<>();
        try
        {
            String[] columns = { "packagename", "allowed" };
            Cursor cursor = this.database.query(table, columns, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do
                {
                    // When a package name appears in several rows, the map keeps the allowed value
                    // from the last row the cursor returns.
                    result.put(cursor.getString(0), Integer.valueOf(cursor.getInt(1)));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * offset is the number of rows skipped, and pages hold 50 rows with the newest id first. Example: offset
     * 100 gives LIMIT "100,50", which returns rows 101 to 150 counted from the newest.
     */
    public ArrayList<NotificationObject> getAllNotificationRecords(String table, int offset)
    {
        ArrayList<NotificationObject> result = new ArrayList<>();
        StringBuilder limitBuilder = new StringBuilder();
        limitBuilder.append(offset);
        limitBuilder.append(",");
        limitBuilder.append(50);
        String limit = limitBuilder.toString();
        try
        {
            // Column order here matches the cursor indexes 0 to 5 read below.
            String[] columns = { "id", "notificationid", "packagename", "title", "subtitle", "datetime" };
            Cursor cursor = this.database.query(table, columns, null, null, null, null, "id DESC", limit);
            // An offset past the last row gives an empty cursor and so an empty list.
            if (cursor.moveToFirst()) {
                do
                {
                    NotificationObject notification = new NotificationObject(cursor.getInt(0), cursor.getLong(1), cursor
                            .getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                    result.add(notification);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the chosen column of the first matching row as a long, or 0 when no row matches or
     * the query fails. Example: getRecord(TABLE_GENERAL, COLUMN_GENERAL_TOTAL_RAM, "id", "1")
     * reads the single general row.
     */
    public long getRecord(String table, String column, String keyColumn, String keyValue)
    {
        long result = 0;
        try
        {
            String[] columns = new String[1];
            columns[0] = column;
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(keyColumn);
            whereClause.append("=?");
            Cursor cursor = this.database.query(table, columns, whereClause.toString(), new String[] { keyValue }, null, null, null);
            if (cursor.moveToFirst()) {
                result = cursor.getLong(0);
            }
            cursor.close();
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public long getTotalRowsCount(String table)
    {
        try
        {
            // Counts the rows of the whole table; 0 is returned both for an empty table and after
            // an error.
            return DatabaseUtils.queryNumEntries(this.database, table);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0L;
    }

    public void insertRecord(String table, ContentValues values)
    {
        try
        {
            // The null column hack means an empty ContentValues inserts nothing.
            this.database.insert(table, null, values);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds "SELECT * FROM table WHERE column= ?" with value bound as an argument; true when at
     * least one row matches, false when none does or the query fails.
     */
    public boolean isRecordExits(String table, String column, String value)
    {
        boolean exists = false;
        try
        {
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append("SELECT * FROM ");
            queryBuilder.append(table);
            queryBuilder.append(" WHERE ");
            queryBuilder.append(column);
            queryBuilder.append("= ?");
            String query = queryBuilder.toString();
            Cursor cursor = this.database.rawQuery(query, new String[] { value });
            exists = cursor.moveToFirst();
            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return exists;
    }

    public void openDatabase()
    {
        synchronized (this)
        {
            // Opens a connection only on the first outstanding open, and only when none is already
            // open; later opens reuse it and just raise the count.
            if (this.openCounter.incrementAndGet() == 1 && (this.database == null || !this.database.isOpen())) {
                // Creates or upgrades the file on first use through the helper's onCreate or
                // onUpgrade.
                this.database = dbHelper.getWritableDatabase();
            }
            Log.e(this.tag, "Database counter " + this.openCounter.get());
        }
    }

    /**
     * Sets one column to value in every row where keyColumn equals keyValue; when no row matches,
     * nothing changes and no error is raised.
     */
    public void updateRecord(String table, String column, long value, String keyColumn, String keyValue)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put(column, Long.valueOf(value));
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(keyColumn);
            whereClause.append("=?");
            this.database.update(table, values, whereClause.toString(), new String[] { keyValue });
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
