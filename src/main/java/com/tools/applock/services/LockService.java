/*
 * An IntentService that polls the foreground app in an endless loop on its worker thread and opens
 * AppLockScreenActivity when a locked package, or the package installer, comes to the front.
 * lockAfterScreenOFF holds packages already let through and is static, shared with clearLockList
 * and the screen-off receiver. onCreate sets up state and registers the receiver, onHandleIntent
 * runs the loop until onDestroy or onTaskRemoved clears loopRunning, and onTaskRemoved schedules a
 * restart while lock_state is on.
 */
package com.tools.applock.services;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.tools.applock.database.AppLockAppsPref;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.ui.AppLockScreenActivity;

import java.util.ArrayList;
import java.util.List;

public class LockService extends IntentService {

    private ServiceReceiver screenReceiver;
    private UsageStatsManager usageStatsManager;
    private ActivityManager activityManager;
    /**
     * Read once in onCreate, so the running loop does not see later changes to lock_state.
     */
    private boolean lockState;
    /**
     * Volatile because the main thread clears it in onDestroy or onTaskRemoved while the worker
     * thread reads it in the loop.
     */
    private volatile boolean loopRunning = false;
    public static List<String> lockAfterScreenOFF;
    /**
     * Set on each loop pass to the inverse of lock_mode; decides whether a screen-off or an error
     * clears the let-through list.
     */
    private static boolean lockModeOff;
    public String savePkgName;

    public LockService() {
        super("LockService");
    }

    @NonNull
    private List<String> getLauncherPackages() {
        List<String> deviceLauncherPackages = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Collects every package with a home activity; called on every loop pass, so newly
        // installed launchers are picked up.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfos) {
            deviceLauncherPackages.add(resolveInfo.activityInfo.packageName);
        }
        return deviceLauncherPackages;
    }

    private boolean isOwnPackage(String packageName) {
        return packageName.equals(getPackageName());
    }

    public static void clearLockList() {
        if (lockModeOff) {
            if (lockAfterScreenOFF != null) {
                lockAfterScreenOFF.clear();
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service context.
     */
    private void launchLockScreen(String lockedAppPackage) {
        Intent mainIntent = new Intent(this, AppLockScreenActivity.class);
        mainIntent.putExtra("lock_package_name", lockedAppPackage);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(mainIntent);
    }

    /**
     * Before Lollipop this reads the top running task; later it returns the package of the last
     * ACTIVITY_RESUMED event in the past 10 seconds, or "" if none. Example: A resumed 8 s ago and
     * B 3 s ago gives B.
     */
    public String getLauncherTopApp(@NonNull Context context, @NonNull ActivityManager activityManager) {
        String topPackageName = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
            if (runningTaskInfo != null && !runningTaskInfo.isEmpty()) {
                topPackageName = runningTaskInfo.get(0).topActivity.getPackageName();
            }
        } else {
            long getCurrentTime = System.currentTimeMillis();
            // The first argument is the begining of the range (10 second)
            // max value (currentTime), is end of the range (currentTime)
            UsageEvents uEvents = usageStatsManager.queryEvents(getCurrentTime - 10000, getCurrentTime);
            UsageEvents.Event event = new UsageEvents.Event();
            while (uEvents.hasNextEvent()) {
                uEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                    topPackageName = event.getPackageName();
                }
            }
            if (!TextUtils.isEmpty(topPackageName)) {
                return topPackageName;
            } else {
                return "";
            }

        }
        return topPackageName;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate() {
        super.onCreate();
        usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        lockState = AppLockSettPref.getInstance(this).getBoolean("lock_state", true);
        loopRunning = true;
        lockAfterScreenOFF = new ArrayList();
        screenReceiver = new ServiceReceiver();
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenIntentFilter);
    }

    @Override
    public void onDestroy() {
        loopRunning = false;
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Blocks the worker thread for the loop's whole lifetime, so later intents to this service
        // wait in the queue.
        startLockLoop();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        loopRunning = false;
        lockState = AppLockSettPref.getInstance(this).getBoolean("lock_state");
        if (lockState) {
            Intent restartService = new Intent(getApplicationContext(),
                    this.getClass());
            restartService.setPackage(getPackageName());
            // A one-shot pending intent restarts this service about 1.5 seconds after the task is
            // swept away.
            PendingIntent restartServicedIntent = PendingIntent.getService(getApplicationContext(), 1585, restartService, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1500, restartServicedIntent);
        }
    }

    public void startLockLoop() {
        while (loopRunning) {
            try {
                String topPackageName = getLauncherTopApp(this, activityManager);
                if (lockState) {
                    if (!TextUtils.isEmpty(topPackageName) && !isOwnPackage(topPackageName)) {
                        boolean isActiveMode = AppLockSettPref.getInstance(this).getBoolean("lock_mode", true);
                        savePkgName = AppLockSettPref.getInstance(this).getString("last_load_package_name", "");
                        boolean isLauncherApp = getLauncherPackages().contains(topPackageName);
                        List<String> getLockAppList = AppLockAppsPref.getInstance(this).getLocked(this);
                        // The package installer is treated as locked on every pass, whatever the
                        // saved list holds.
                        getLockAppList.add("com.android.packageinstaller");
                        if (!isActiveMode) {
                            // With lock_mode off, let-through apps stay unlocked until the screen
                            // goes off.
                            lockModeOff = true;

                        } else {
                            lockModeOff = false;
                            // With lock_mode on, leaving the last let-through app drops it from
                            // the list. Example: unlock X, list [X]; the launcher comes up, X is
                            // removed; reopening X locks it again.
                            if (!TextUtils.isEmpty(savePkgName) && !savePkgName.equals(topPackageName)) {
                                if (TextUtils.isEmpty(topPackageName) && !isLauncherApp && !topPackageName.contains("launcher")) {
                                    continue;
                                }
                                if (lockAfterScreenOFF.contains(savePkgName)) {
                                    lockAfterScreenOFF.remove(savePkgName);
                                }
                            }
                        }
                        // Packages already let through are skipped; anything else on the locked
                        // list brings up the lock screen.
                        if (!lockAfterScreenOFF.contains(topPackageName)) {

                            if (getLockAppList.contains(topPackageName)) {

                                if (TextUtils.isEmpty(topPackageName) && !isLauncherApp && !topPackageName.contains("launcher")) {
                                    continue;
                                }

                                launchLockScreen(topPackageName);
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                // Any error clears the list when lock_mode is off, and the loop continues.
                clearLockList();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Clears the let-through list when the screen goes off, but only while lock_mode is off.
     */
    public class ServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:
                    if (lockModeOff)
                        clearLockList();
                    break;
            }
        }
    }
}
