package com.tools.applock.utility;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;

import com.tools.applock.database.LockDatabase;
import com.tools.applock.ui.AppLockScreenActivity;

/**
 * The older lock watcher's helpers: which app is in front, whether it is locked in
 * {@link LockDatabase}, whether it still asks for the password, and the lock screen.
 */
public class UsefulFunctions {

    /** The app last moved to the front in the past 10 seconds, or "" when none was. */
    public static String getForegroundApp(Context context) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents usageEvents = usageStatsManager.queryEvents(now - 10000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String foregroundApp = "";
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foregroundApp = event.getPackageName();
            }
        }
        return foregroundApp;
    }

    /** Whether the app is on the locked list. */
    public static boolean checkProtectedApp(Context context, String packageName) {
        return new LockDatabase(context).isAppExits(packageName);
    }

    /** Whether the app asks for the password when it comes to the front (yes until unlocked). */
    public static boolean getPassValue(Context context, String packageName) {
        return new LockDatabase(context).getPassCheck(packageName);
    }

    /**
     * Sets whether the app asks for the password again: false once it is unlocked, true when it is
     * left. An app with no flag yet asks, so only an unlock has to write a first one.
     */
    public static void changePassCheck(Context context, boolean isCheck, String packageName) {
        LockDatabase database = new LockDatabase(context);
        if (isCheck || database.getAllRecords(LockDatabase.TABLE_PASS_CHECK).contains(packageName)) {
            database.changePassCheck(packageName, isCheck);
        } else {
            database.insertPassCheck(packageName, false);
        }
    }

    /** Puts the lock screen over the app; from a service, so in a task of its own. */
    public static void showLockScreen(Context context, String packageName) {
        Intent intent = new Intent(context, AppLockScreenActivity.class);
        intent.putExtra("lock_package_name", packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
