package com.galroro.fourgbrammemorybooster.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

/**
 * The first-generation boost: ends the background processes of the user apps that are running.
 */
public class CommonKill {

    /** Kills each running user app other than this one; system apps are left alone. */
    public static void GetRunningProcessesAndKill() {
        Context context = AppGlobals.app();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String[] packages = process.pkgList != null ? process.pkgList
                    : new String[]{process.processName.split(":")[0]};
            for (String packageName : packages) {
                if (packageName.equals(context.getPackageName())) {
                    continue;
                }
                ApplicationInfo info = Utility.getApplicationInfo(context, packageName);
                if (info != null && Utility.isUserApp(info)) {
                    activityManager.killBackgroundProcesses(packageName);
                }
            }
        }
    }
}
