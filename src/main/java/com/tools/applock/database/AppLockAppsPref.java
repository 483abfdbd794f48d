/*
 * Stores the locked package names as one JSON string array under the "locked_app" key in a private
 * SharedPreferences file. Each change reads the whole array, edits it as a list and writes it back
 * with commit(), so the write has finished before the method returns. getInstance creates one
 * shared instance from the first context it is given.
 */
package com.tools.applock.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppLockAppsPref {

    public static final String LOCK_APPS_PREFERENCES = "LockAppsPreference";
    private static volatile AppLockAppsPref instance = null;
    private final SharedPreferences preferences;
    public final String LOCKED_APP = "locked_app";
    private SharedPreferences.Editor editor;

    public AppLockAppsPref(Context context) {
        preferences = context.getSharedPreferences(LOCK_APPS_PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static AppLockAppsPref getInstance(Context context) {
        //Double check locking pattern
        if (instance == null) {
            synchronized (AppLockAppsPref.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances; volatile makes the finished object visible to other
                // threads.
                if (instance == null) {
                    instance = new AppLockAppsPref(context);
                }
            }
        }
        return instance;
    }

    public void addLocked(Context ctx, String packageName) {
        List<String> locked = getLocked(ctx);
        if (locked == null) {
            locked = new ArrayList<>();
        }
        // There is no duplicate check, so adding a package that is already present stores it
        // twice.
        locked.add(packageName);
        saveLocked(ctx, locked);
    }

    public ArrayList<String> getLocked(Context ctx) {
        ArrayList<String> df = new ArrayList<>();
        String jsn = null;

        if (preferences.contains(LOCKED_APP)) {
            jsn = preferences.getString(LOCKED_APP, null);
            String[] array = new Gson().fromJson(jsn, String[].class);
            List<String> temp = Arrays.asList(array);
            df = new ArrayList<>(temp);
        } else {
            // Null means the key was never written, which is different from an empty list saved as
            // "[]".
            df = null;
        }

        return df;
    }

    public void removeLocked(Context ctx, String packageName) {
        List<String> locked = getLocked(ctx);
        if (locked != null) {
            // Removes only the first matching entry; if nothing is stored, nothing is written.
            locked.remove(packageName);
            saveLocked(ctx, locked);
        }
    }

    public void saveLocked(Context ctx, List<String> list) {
        String jsn = new Gson().toJson(list);
        editor.putString(LOCKED_APP, jsn);
        editor.commit();
    }
}
