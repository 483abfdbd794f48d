/*
 * Removes from the stored locked-app list every package that no longer has a launcher activity,
 * then refreshes the app's notification. Callers hand an intent to enqueueWork, which queues it
 * under a fixed job ID. JobIntentService then runs onHandleWork on a background worker. That
 * method collects the package names of all launcher activities except this app's own and asks
 * AppLockAppsPref to drop each locked name not among them. The intent's contents are never read.
 */
package com.tools.applock.services;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.tools.applock.database.AppLockAppsPref;

import java.util.ArrayList;
import java.util.List;

import unnamed.NotificationHelper;

public class AppLoadJobIntentService extends JobIntentService {

    public final String logTag = AppLoadJobIntentService.class.getName();

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 1002;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        try {
            // A failure to enqueue is only printed, so that round of pruning is lost with no
            // retry.
            enqueueWork(context, AppLoadJobIntentService.class, JOB_ID, work);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        if (intent != null) {
            List<String> appList = new ArrayList<>();
            List<String> appLockList;
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> allAppList = getPackageManager().queryIntentActivities(mainIntent, 0);
            appLockList = AppLockAppsPref.getInstance(AppLoadJobIntentService.this).getLocked(AppLoadJobIntentService.this);
            // With no stored list nothing is pruned, but the notification is still refreshed
            // below.
            if (appLockList != null) {
                for (ResolveInfo info : allAppList) {
                    // This app's own package is left out, so a locked entry naming it would be
                    // removed.
                    if (!info.activityInfo.packageName.equals(getPackageName()))
                        appList.add(info.activityInfo.packageName);
                }

                // Example: locked [a, b] and launchable [a, c] removes only b.
                for (String packageName : appLockList) {
                    if (!appList.contains(packageName)) {
                        AppLockAppsPref.getInstance(AppLoadJobIntentService.this).removeLocked(this, packageName);
                    }
                }
            }
            NotificationHelper.refresh(AppLoadJobIntentService.this);
            Log.d(logTag, "onHandleWork executed");
        }
    }
}
