/*
 * Kills the background processes of installed user apps that are not in the system package list,
 * on an io thread. startFreeMemory wraps cleanBackgroundApps in an Observable and subscribes on
 * Schedulers.io(). cleanBackgroundApps picks its package source by API level. Before Lollipop it
 * walks the running processes. From Lollipop on it reads usage stats for roughly the last hour,
 * and only when usage access is granted. It checks the emitter between packages, so disposing the
 * subscription stops the work.
 */
package com.galroro.fourgbrammemorybooster.rx;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.galroro.fourgbrammemorybooster.utility.Utility;

import unnamed.ResourceReleaser;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class RxFreeMemory {
    /**
     * Disposal is checked before any work and again before each package. A disposed subscription
     * stops between two kills and never receives onComplete.
     */
    private static void cleanBackgroundApps(Context context, ObservableEmitter<?> e) {
        if (!e.isDisposed()) {
            // The system package list is copied once. Any name found in it is skipped, even if
            // Utility.isUserApp would accept it.
            List<String> system = new ArrayList<>(Utility.getSystemPackages());
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Before Lollipop, each running process name is looked up as a package name. A process
            // whose name does not resolve to an ApplicationInfo is skipped.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.RunningAppProcessInfo> rps = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo rp : rps) {
                    if (e.isDisposed()) {
                        break;
                    } else {
                        if (!system.contains(rp.processName)) {
                            ApplicationInfo info = Utility.getApplicationInfo(context, rp.processName);
                            if (info != null && Utility.isUserApp(info)) {
                                try {
                                    // A failure for one package is printed, and the loop goes on
                                    // with the next package.
                                    am.killBackgroundProcesses(rp.processName);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } else {
                // Without usage access this branch does nothing, and the emitter still completes
                // below.
                if (Utility.hasUsagePermission(context)) {
                    long timeInMillis = Calendar.getInstance().getTimeInMillis();
                    UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                    Objects.requireNonNull(usm);
                    // The range ends at timeInMillis and starts one hour before a second, slightly
                    // later clock reading. For example, an end of 10:00:00.000 gives a start of
                    // about 09:00:00.001. Every returned UsageStats entry is handled, so a package
                    // listed twice is killed twice.
                    List<UsageStats> queryUsageStats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, Calendar.getInstance().getTimeInMillis() - TimeUnit.HOURS.toMillis(1), timeInMillis);
                    if (queryUsageStats != null && !queryUsageStats.isEmpty()) {
                        for (UsageStats pkgInfo : queryUsageStats) {
                            if (e.isDisposed()) {
                                break;
                            } else {
                                if (pkgInfo != null && !system.contains(pkgInfo.getPackageName())) {
                                    ApplicationInfo info = Utility.getApplicationInfo(context, pkgInfo.getPackageName());
                                    if (info != null && Utility.isUserApp(info)) {
                                        try {
                                            am.killBackgroundProcesses(pkgInfo.getPackageName());
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!e.isDisposed()) {
            e.onComplete();
        }
    }

    public void startFreeMemory(Context context) {
        // The subscription has no handlers and runs on an io thread. The disposable goes to
        // ResourceReleaser, so releasing there ends the cleaning loop early.
        ResourceReleaser.add(Observable.create(e -> cleanBackgroundApps(context, e))
                .subscribeOn(Schedulers.io())
                .subscribe());
    }
}
