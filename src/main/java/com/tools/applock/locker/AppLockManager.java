/*
 * Decides on each lockApp call whether the app now in the foreground must be covered by the lock.
 * It finds the top package from usage events, or from running tasks before Lollipop. It skips this
 * app and all cases where locking is off. It then checks the package against the stored locked
 * list and a shared static list of packages currently let through. On Android 10 and later the
 * lock goes to the NotificationBarService passed in as context; earlier, a lock screen activity is
 * started.
 */
package com.tools.applock.locker;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galroro.fourgbrammemorybooster.service.NotificationBarService;
import com.tools.applock.database.AppLockAppsPref;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.ui.AppLockScreenActivity;

import java.util.ArrayList;
import java.util.List;

public class AppLockManager {
    /**
     * True while lock_mode is off; only then does clearLockList empty the let-through list.
     */
    private static boolean lockCleanupPending;
    /**
     * Packages let through without the lock. The list is static, so all instances share it, and
     * each new instance replaces it with an empty one.
     */
    public static List<String> lockAfterScreenOFF;
    private UsageStatsManager usageStatsManager;
    private ActivityManager activityManager;
    private Context context;
    private boolean lockEnabled;

    public AppLockManager(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        }
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Read once here, so a later change to lock_state takes effect only in a new instance.
        lockEnabled = AppLockSettPref.getInstance(context).getBoolean("lock_state", true);

        lockAfterScreenOFF = new ArrayList<>();
        new Handler();

    }

    @NonNull
    private List<String> getLauncherPackages() {
        // Collects every package that answers the home intent, which are the installed launchers.
        final List<String> launcherPackages = new ArrayList<>();

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfoList) {
            launcherPackages.add(ri.activityInfo.packageName);
        }

        return launcherPackages;

    }

    private boolean isOwnPackage(String topPackageName) {
        return topPackageName.equals(context.getPackageName());
    }

    /**
     * The lock mode changed: every app that was let through is locked again, so the new mode
     * starts from a clean list.
     */
    public static void refresh() {
        if (lockAfterScreenOFF != null) {
            lockAfterScreenOFF.clear();
        }
    }

    public static void clearLockList() {
        if (lockCleanupPending && lockAfterScreenOFF != null)
            lockAfterScreenOFF.clear();
    }

    /**
     * Returns the foreground package, or an empty string when none is found. From Lollipop on, it
     * scans usage events of the last 10 seconds (1000 * 10 ms) and keeps the last
     * MOVE_TO_FOREGROUND seen. For example, if A and then B move to the front in that window, the
     * result is B.
     */
    public String getLauncherTopApp(@NonNull Context context, @NonNull ActivityManager activityManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(1);
            if (null != appTasks && !appTasks.isEmpty()) {
                return appTasks.get(0).topActivity.getPackageName();
            }
        } else {
            long time = System.currentTimeMillis();
            UsageEvents.Event event = new UsageEvents.Event();
            UsageEvents usageEvents = usageStatsManager.queryEvents(time - 1000 * 10, time);
            String result = "";
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    result = event.getPackageName();
                }
            }
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        return "";
    }

    public void lockApp() {
        try {
            String topPackage = getLauncherTopApp(context, activityManager);
            // Returns when locking is off, no top app was found, or the top app is this one, so
            // the lock never covers its own screens.
            if (!lockEnabled || TextUtils.isEmpty(topPackage) || isOwnPackage(topPackage)) {
                return;
            }

            boolean quickUnlockEnabled = AppLockSettPref.getInstance(context).getBoolean("lock_mode", true);
            String lastAppName = AppLockSettPref.getInstance(context).getString("last_load_package_name", "");
            List<String> launcherPackageList = getLauncherPackages();
            boolean isLauncher = launcherPackageList.contains(topPackage);
            List<String> lockedPackages = AppLockAppsPref.getInstance(context).getLocked(context);
            if (lockedPackages == null)
                return;

            // The package installer is always treated as locked.
            lockedPackages.add("com.android.packageinstaller");

            // In quick mode the app used last is dropped from the let-through list once another
            // app is on top, so it locks again when reopened. For example, last = A, top = B, list
            // = [A] leaves the list empty.
            if (quickUnlockEnabled) {
                lockCleanupPending = false;
                if (!TextUtils.isEmpty(lastAppName) && !lastAppName.equals(topPackage) && (!TextUtils.isEmpty(topPackage) || isLauncher || topPackage.contains("launcher")) && lockAfterScreenOFF.contains(lastAppName)) {
                    lockAfterScreenOFF.remove(lastAppName);
                }
            } else {
                lockCleanupPending = true;
            }

            // Locks only a package that is in the locked set and is not currently let through.
            if (!lockAfterScreenOFF.contains(topPackage) && lockedPackages.contains(topPackage) && (!TextUtils.isEmpty(topPackage) || isLauncher || topPackage.contains("launcher"))) {
                // On Android 10+ the service shows the lock itself instead of launching an activity
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ((NotificationBarService) context).receiveLockMessage(topPackage);
                } else {
                    passwordLock(topPackage);
                }
            }
        } catch (Exception e) {
            // Any exception is swallowed here; the let-through list is emptied only when cleanup
            // is pending, which happens in non-quick mode.
            clearLockList();
        }
    }

    /**
     * NEW_TASK is needed to start an activity from a non-activity context. With CLEAR_TASK, any
     * existing task for the lock screen is cleared first. The package to lock goes in as
     * lock_package_name.
     */
    public void passwordLock(String topPackage) {
        Intent intent = new Intent(context, AppLockScreenActivity.class);
        intent.putExtra("lock_package_name", topPackage);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * After this, refresh and clearLockList do nothing until a new instance creates the list
     * again.
     */
    public void stopLockManager() {
        lockCleanupPending = false;
        lockAfterScreenOFF = null;
    }
}
