/*
 * Kills the background processes of installed non-system apps, other than one given package, on an
 * RxJava io thread, then completes. Below API 21 it walks the running process list by process
 * name. From API 21 up it walks the packages that have usage stats for the past hour, but only
 * when the usage stats app op is granted. Each loop checks the emitter before every item, so
 * disposing the subscription ends the walk early.
 */
package com.tools.gameboost.utility;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;


import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import unnamed.DeviceUtils;
import unnamed.ResourceReleaser;

public class RxGameBoost {

    /**
     * Packages in DeviceUtils' system package list are skipped, and so is the given packageName. A
     * failure to kill one package is printed and the loop goes on to the next. On API 21 and up
     * without the usage stats app op, neither branch runs and the method goes straight to
     * completion.
     */
    private static void killBackgroundApps(Context context, String packageName, ObservableEmitter emitter) {
        if (!emitter.isDisposed()) {
            // Copied into an ArrayList, so each contains call below is a linear scan.
            List<String> packages = new ArrayList<>(DeviceUtils.getSystemPackageNames());
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT < 21) {
                for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                    if (!emitter.isDisposed()) {
                        if (!packages.contains(processInfo.processName) && !packageName.equals(processInfo.processName)) {
                            ApplicationInfo appInfo = DeviceUtils.getAppInfo(context, processInfo.processName);
                            if (appInfo != null && DeviceUtils.isNonSystemApp(appInfo)) {
                                try {
                                    am.killBackgroundProcesses(processInfo.processName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        break;
                    }
                }
            } else if (DeviceUtils.hasUsageStatsAppOp(context)) {
                long endTime = Calendar.getInstance().getTimeInMillis();
                // The window covers roughly the last hour, ending at endTime.
                long startTime = Calendar.getInstance().getTimeInMillis() - TimeUnit.HOURS.toMillis(1);
                UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                Objects.requireNonNull(mUsageStatsManager);
                // A package can show up in more than one returned stats bucket, and is then passed
                // to killBackgroundProcesses again.
                List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
                if (stats != null && !stats.isEmpty()) {
                    for (UsageStats usageStats : stats) {
                        if (!emitter.isDisposed()) {
                            if (usageStats != null && !packages.contains(usageStats.getPackageName()) && !packageName.equals(usageStats.getPackageName())) {
                                ApplicationInfo appInfo = DeviceUtils.getAppInfo(context, usageStats.getPackageName());
                                if (appInfo != null && DeviceUtils.isNonSystemApp(appInfo)) {
                                    try {
                                        am.killBackgroundProcesses(usageStats.getPackageName());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // Completion is signalled only while a subscriber is still attached.
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    public void startGameBoost(Context context, String packageName) {
        // The work runs on the io scheduler. It is registered with ResourceReleaser so it can be
        // disposed, which stops it at the next emitter check.
        ObservableOnSubscribe<Object> onSubscribe = emitter -> killBackgroundApps(context, packageName, emitter);
        // subscribe() is given no error handler, so an exception thrown in killBackgroundApps,
        // such as requireNonNull failing, goes to RxJava's global error handler.
        ResourceReleaser.add(Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .subscribe());
    }

}
