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

/**
 * Process-wide single instance around one SQLite connection. Callers open it with openDatabase and
 * release it with closeDatabase; every query method uses the connection opened there.
 */
public class Database
{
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
    public static final String TABLE_ACTION_TIME = "tbl_actiontime";
    public static final String TABLE_ADSCOUNT = "tbl_adscount";
    public static final String TABLE_ALLOW_NOTIFICATION = "tbl_allow_notification";
    public static final String TABLE_GAMEBOOST = "tbl_gameboost";
    public static final String TABLE_GENERAL = "tbl_general";
    public static final String TABLE_NOTIFICATION = "tbl_notification";
    private static Database instance;
    private static DatabaseHelper dbHelper;
    private final String tag = Database.class.getSimpleName();
    private SQLiteDatabase database = null;
    /**
     * Counts openDatabase calls not yet matched by closeDatabase. The connection opens when this
     * reaches 1 and closes when it drops back to 0.
     */
    private AtomicInteger openCounter = new AtomicInteger();

    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            // Schema version 2. Raising it runs onUpgrade on existing installs, while fresh
            // installs run only onCreate, so every column must appear in both places.
            super(context, "MemoryBooster.db", null, 2);
        }

        /**
         * Runs only when the database file does not exist yet. It builds all six tables and then
         * seeds the single-row ones.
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

            // COLUMN_GENERAL_ID is "id", the same key name the other tables use.
            database.execSQL("create table " + TABLE_ALLOW_NOTIFICATION + "(" + COLUMN_GENERAL_ID + " integer primary key" +
                    " autoincrement," + " " + COLUMN_ALLOW_NOTIFICATION_PACKAGENAME + " text," + " " +
                    COLUMN_ALLOW_NOTIFICATION_ALLOWED + " integer" + ")");

            database.execSQL("create table " + TABLE_GAMEBOOST + "(" + COLUMN_GAMEBOOST_ID + " integer primary key" +
                    " autoincrement," + " " + COLUMN_GAMEBOOST_PACKAGENAME + " text" + ")");

            // SQLiteOpenHelper wraps onCreate in a transaction, so the tables and their seed rows
            // are committed together.
            insertDefaultValues(database);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
        {
            // Version 1 databases lack totalram. The existing tbl_general row gets NULL there, not
            // the 0 a fresh install seeds.
            if (oldVersion < 2) {
                database.execSQL("ALTER TABLE tbl_general ADD COLUMN totalram integer;");
            }
        }
    }

    /**
     * Uses the application context so the static helper does not hold an Activity. A failure is
     * printed and swallowed, and dbHelper keeps its previous value.
     */
    public Database(Context paramContext)
    {
        try
        {
            dbHelper = new DatabaseHelper(paramContext.getApplicationContext());
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Gives the action-time, ads-count and general tables exactly one all-zero row each.
     * Autoincrement assigns that row id 1.
     */
    private static void insertDefaultValues(SQLiteDatabase database)
    {
        ContentValues localContentValues1 = new ContentValues();
        Integer localInteger1 = Integer.valueOf(0);
        localContentValues1.put(COLUMN_ACTION_TIME_BOOST, localInteger1);
        localContentValues1.put(COLUMN_ACTION_TIME_JUNK, localInteger1);
        localContentValues1.put(COLUMN_ACTION_TIME_COOLER, localInteger1);
        localContentValues1.put(COLUMN_ACTION_TIME_BATTERY, localInteger1);
        database.insert("tbl_actiontime", null, localContentValues1);
        ContentValues localContentValues2 = new ContentValues();
        localContentValues2.put(COLUMN_ADSCOUNT_BOOST, localInteger1);
        localContentValues2.put(COLUMN_ADSCOUNT_JUNK, localInteger1);
        localContentValues2.put(COLUMN_ADSCOUNT_COOLER, localInteger1);
        localContentValues2.put(COLUMN_ADSCOUNT_BATTERY, localInteger1);
        localContentValues2.put(COLUMN_ADSCOUNT_NOTIFICATION, localInteger1);
        localContentValues2.put(COLUMN_ADSCOUNT_ACTIONBAR, localInteger1);
        localContentValues2.put(COLUMN_ADSCOUNT_SPLASH, localInteger1);
        database.insert("tbl_adscount", null, localContentValues2);
        ContentValues localContentValues3 = new ContentValues();
        localContentValues3.put(COLUMN_GENERAL_FULLVERSION, localInteger1);
        localContentValues3.put(COLUMN_GENERAL_FIRSTRUN, localInteger1);
        localContentValues3.put(COLUMN_GENERAL_NOTIFICATION_ENABLED, localInteger1);
        localContentValues3.put(COLUMN_GENERAL_CHARGE_MANAGER_ENABLED, localInteger1);
        localContentValues3.put(COLUMN_GENERAL_TOTAL_RAM, localInteger1);
        database.insert("tbl_general", null, localContentValues3);
    }

    /**
     * Throws until initializeInstance has run once. It cannot create the instance itself because
     * it has no Context.
     */
    public static Database getInstance()
    {
        synchronized (Database.class)
        {
            if (instance != null)
            {
                Database localDatabase = instance;
                return localDatabase;
            }
            throw new IllegalStateException(Database.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }
    }


    /**
     * Only the first call creates the instance. Later calls are ignored, even with a different
     * Context.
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

    /**
     * Must match an earlier openDatabase. Only the call that brings the counter to 0 closes the
     * connection; the field is then nulled so the next openDatabase reopens it.
     */
    public void closeDatabase()
    {
        synchronized (this)
        {
            if (this.openCounter.decrementAndGet() == 0)
            {
                try
                {
                    // endTransaction without setTransactionSuccessful rolls the pending work back.
                    if (this.database.inTransaction()) {
                        this.database.endTransaction();
                    }
                    if (this.database.isOpen()) {
                        this.database.close();
                    }
                    this.database = null;
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                }
            }
            Log.e(this.tag, "Database counter " + this.openCounter.get());
        }
    }

    /**
     * Deletes every row of the named table. Tables seeded in onCreate are not re-seeded
     * afterwards. Errors, including a connection that was never opened, are printed and swallowed.
     */
    public void deleteAllRecords(String paramString)
    {
        try
        {
            this.database.delete(paramString, null, null);
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Deletes rows where the column equals the value. The value is bound as an argument, while the
     * table and column names go into the SQL text unchanged.
     */
    public void deleteRecord(String paramString1, String paramString2, String paramString3)
    {
        try
        {
            SQLiteDatabase localSQLiteDatabase = this.database;
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append(paramString2);
            localStringBuilder.append("=?");
            localSQLiteDatabase.delete(paramString1, localStringBuilder.toString(), new String[] { paramString3 });
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Returns the packagename column of every row, in no stated order. Any table passed in must
     * have that column. The list is empty when there are no rows or an error occurs.
     */
    public ArrayList<String> getAllGameBoost(String paramString)
    {
        ArrayList<String> localArrayList = new ArrayList<>();
        try
        {
            String[] arrayOfString = { "packagename" };
            Cursor localCursor = this.database.query(paramString, arrayOfString, null, null, null, null, null);
            if (localCursor.moveToFirst()) {
                do
                {
                    localArrayList.add(localCursor.getString(0));
                } while (localCursor.moveToNext());
            }
            localCursor.close();
            return localArrayList;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return localArrayList;
    }

    /**
     * Maps packagename to allowed. If a package appears in several rows, the last row read wins.
     */
    public Map<String, Integer> getAllNotificationPackage(String paramString)
    {
        HashMap<String, Integer> localHashMap = new HashMap<>();
        try
        {
            String[] arrayOfString = { "packagename", "allowed" };
            Cursor localCursor = this.database.query(paramString, arrayOfString, null, null, null, null, null);
            if (localCursor.moveToFirst()) {
                do
                {
                    localHashMap.put(localCursor.getString(0), Integer.valueOf(localCursor.getInt(1)));
                } while (localCursor.moveToNext());
            }
            localCursor.close();
            return localHashMap;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return localHashMap;
    }

    /**
     * paramInt is a row offset, and pages hold 50 rows with the newest id first. Example: offset
     * 100 gives LIMIT "100,50", which returns rows 101 to 150 counted from the newest.
     */
    public ArrayList<NotificationObject> getAllNotificationRecords(String paramString, int paramInt)
    {
        ArrayList<NotificationObject> localArrayList = new ArrayList<>();
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(paramInt);
        localStringBuilder.append(",");
        localStringBuilder.append(50);
        String str = localStringBuilder.toString();
        try
        {
            String[] arrayOfString = { "id", "notificationid", "packagename", "title", "subtitle", "datetime" };
            Cursor localCursor = this.database.query(paramString, arrayOfString, null, null, null, null, "id DESC", str);
            if (localCursor.moveToFirst()) {
                do
                {
                    // Column indexes follow the projection above. notificationid is read as a
                    // long.
                    NotificationObject localNotificationObject = new NotificationObject(localCursor.getInt(0), localCursor.getLong(1), localCursor
                            .getString(2), localCursor.getString(3), localCursor.getString(4), localCursor.getString(5));
                    localArrayList.add(localNotificationObject);
                } while (localCursor.moveToNext());
            }
            localCursor.close();
            return localArrayList;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return localArrayList;
    }

    /**
     * Reads one column from the first row whose key column equals the value. It returns 0 when
     * nothing matches or on error, so a stored 0 and a missing row look the same.
     */
    public long getRecord(String paramString1, String paramString2, String paramString3, String paramString4)
    {
        long l = 0;
        try
        {
            SQLiteDatabase localSQLiteDatabase = this.database;
            String[] arrayOfString = new String[1];
            arrayOfString[0] = paramString2;
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append(paramString3);
            localStringBuilder.append("=?");
            Cursor localCursor = localSQLiteDatabase.query(paramString1, arrayOfString, localStringBuilder.toString(), new String[] { paramString4 }, null, null, null);
            if (localCursor.moveToFirst()) {
                l = localCursor.getLong(0);
            }
            localCursor.close();
            return l;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return l;
    }

    /**
     * Returns 0 on error, the same value as for an empty table.
     */
    public long getTotalRowsCount(String paramString)
    {
        long l;
        try
        {
            l = DatabaseUtils.queryNumEntries(this.database, paramString);
            return l;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        l = 0L;
        return l;
    }

    /**
     * SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that result
     * is not passed back.
     */
    public void insertRecord(String paramString, ContentValues paramContentValues)
    {
        try
        {
            this.database.insert(paramString, null, paramContentValues);
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * True when at least one row matches. The value is bound, while the table and column names are
     * concatenated into the SQL. Returns false on error.
     */
    public boolean isRecordExits(String paramString1, String paramString2, String paramString3)
    {
        boolean exists = false;
        try
        {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("SELECT * FROM ");
            localStringBuilder.append(paramString1);
            localStringBuilder.append(" WHERE ");
            localStringBuilder.append(paramString2);
            localStringBuilder.append("= ?");
            String str = localStringBuilder.toString();
            Cursor localCursor = this.database.rawQuery(str, new String[] { paramString3 });
            exists = localCursor.moveToFirst();
            localCursor.close();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return exists;
    }

    /**
     * Only the call that moves the counter from 0 to 1 opens the connection; nested calls share
     * it. The first getWritableDatabase may run onCreate or onUpgrade.
     */
    public void openDatabase()
    {
        synchronized (this)
        {
            if (this.openCounter.incrementAndGet() == 1 && (this.database == null || !this.database.isOpen())) {
                this.database = dbHelper.getWritableDatabase();
            }
            Log.e(this.tag, "Database counter " + this.openCounter.get());
        }
    }

    /**
     * Sets one numeric column on every row where key equals value. If no row matches, nothing
     * changes and no row is inserted.
     */
    public void updateRecord(String paramString1, String paramString2, long paramLong, String paramString3, String paramString4)
    {
        try
        {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put(paramString2, Long.valueOf(paramLong));
            SQLiteDatabase localSQLiteDatabase = this.database;
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append(paramString3);
            localStringBuilder.append("=?");
            localSQLiteDatabase.update(paramString1, localContentValues, localStringBuilder.toString(), new String[] { paramString4 });
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
