/*
 * Grants usage access, installs two packages and records recent use of both, then runs
 * RxFreeMemory and waits until the activity manager records a background kill. The test expects
 * only the package installed with false to be killed.
 */
package com.galroro.fourgbrammemorybooster.rx;

import static com.galroro.fourgbrammemorybooster.ui.FirstGenerationHomeTest.installApp;
import static com.galroro.fourgbrammemorybooster.ui.FirstGenerationHomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/**
 * The older free-memory task: with usage access, it kills the user apps used in the last hour.
 */
@RunWith(RobolectricTestRunner.class)
public class RxFreeMemoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Adds a daily record whose use runs from 30 to 10 minutes ago, well inside the last hour.
     */
    private void used(String packageName) {
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 30 * 60_000).setLastTimeStamp(now - 10 * 60_000)
                        .setLastTimeUsed(now - 10 * 60_000).build());
    }

    @Test
    public void killsTheUserAppsUsedInTheLastHourButNoSystemApp() throws Exception {
        // MODE_ALLOWED for this app's uid and package is what lets the usage-access check pass.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        installApp("com.example.chat", false);
        // Installed with true; the assertion below requires that this package is not the one
        // killed.
        installApp("com.example.launcher", true);
        used("com.example.chat");
        used("com.example.launcher");
        ShadowActivityManager activityManager = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

        new RxFreeMemory().startFreeMemory(context);
        // The task runs asynchronously, so the test polls until any kill has been recorded.
        waitFor(() -> activityManager.getBackgroundPackage() != null);
        // The shadow keeps only the last killed package, so this pause lets a later kill of the
        // other package replace it and fail the assertion.
        Thread.sleep(100);
        assertEquals("com.example.chat", activityManager.getBackgroundPackage());
    }
}
