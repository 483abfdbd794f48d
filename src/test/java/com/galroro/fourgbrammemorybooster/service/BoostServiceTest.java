/*
 * Runs the boost scan of BoostService against a fake package list and checks which apps its finish
 * callback reports, with what size and in what order. setUp installs four apps, each under its own
 * uid, with a code size that the StatsByUid shadow serves by uid; one of them is flagged as a
 * system app. Each test sets whether this app holds usage access and may add usage records. It
 * then calls scan, which starts the service, runs the scan and stores a "package:size" string for
 * each reported app in found.
 */
package com.galroro.fourgbrammemorybooster.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.AppMemory;

/** The boost scan: which apps it lists and in which order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostServiceTest.StatsByUid.class)
public class BoostServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled only by onFinish in scan, in the order the service delivers the apps; each test gets
     * a new instance, so it starts empty.
     */
    private final List<String> found = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs AsyncTask background work inline on the calling thread, so the background part of
        // startBoost is done before scan idles the main looper for the results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Sizes are mebibytes shifted into bytes: 10L << 20 is 10485760. The expected strings
        // below are small:10485760, middle:20971520 and big:31457280.
        install("com.example.small", 0, 1000, 10L << 20);
        install("com.example.big", 0, 1001, 30L << 20);
        install("com.example.middle", 0, 1002, 20L << 20);
        // The largest app but flagged as a system app; no test expects it, so its 50 MiB never
        // tops the list.
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM, 1003, 50L << 20);
    }

    @Test
    public void withUsageAccessListsRecentUserAppsLargestFirst() {
        // Grants usage access through the app-op for this app's own uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        // Every installed package gets a daily record last used now, in a ten-minute window
        // (600_000 ms), so recency alone keeps none of them out; this includes the system app and
        // this app itself.
        for (String pkg : new String[]{"com.example.small", "com.example.big", "com.example.middle",
                "com.example.system", app.getPackageName()}) {
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(
                    UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                            .setPackageName(pkg).setFirstTimeStamp(now - 600_000).setLastTimeStamp(now)
                            .setLastTimeUsed(now).build());
        }

        scan();
        // Sorted by size, descending: 30, 20, then 10 MiB. The system app and this app's own
        // package are left out despite their recent usage.
        assertEquals(List.of("com.example.big:31457280", "com.example.middle:20971520",
                "com.example.small:10485760"), found);
    }

    @Test
    public void withUsageAccessAnExcludedSystemPackageIsNotListedForKilling() {
        // Installed with flags 0, so it is not marked as a system app; at 40 MiB it would top the
        // list, so only an exclusion by package name keeps it out.
        install("com.android.settings", 0, 1004, 40L << 20);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        for (String pkg : new String[]{"com.android.settings", "com.example.small"}) {
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(
                    UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                            .setPackageName(pkg).setFirstTimeStamp(now - 600_000).setLastTimeStamp(now)
                            .setLastTimeUsed(now).build());
        }

        scan();
        assertEquals(List.of("com.example.small:10485760"), found);
    }

    @Test
    public void withoutUsageAccessListsEveryUserAppAtZero() {
        // With the app-op ignored and no usage records added, every non-system app is still
        // listed, each with size 0.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        scan();
        // Sorted alphabetically because this test does not pin the order; with all sizes at 0
        // there is no size order to check.
        found.sort(null);
        assertEquals(List.of("com.example.big:0", "com.example.middle:0", "com.example.small:0"), found);
    }

    private void scan() {
        BoostService service = Robolectric.setupService(BoostService.class);
        service.setListener(new BoostService.BoostListener() {
            @Override
            public void onStart(Context context) {
            }

            @Override
            public void onProgress(Context context, AppMemory appMemory) {
            }

            @Override
            public void onFinish(Context context, List<AppMemory> apps) {
                for (AppMemory a : apps) {
                    found.add(a.getPackageName() + ":" + a.getSize());
                }
            }
        });
        service.startBoost();
        // Delivers what the scan posted back to the main thread, onFinish included, before the
        // caller asserts on found.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Installs a package with the given flags and uid, labelled with its own name, and stores its
     * size as code bytes under that uid for StatsByUid.
     */
    private void install(String pkg, int flags, int uid, long bytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.codeBytes = bytes;
        StatsByUid.BY_UID.put(uid, stats);
    }

    /** Robolectric answers StorageStatsManager by package only; the scan asks by uid. */
    @Implements(StorageStatsManager.class)
    public static class StatsByUid extends ShadowStorageStatsManager {
        /**
         * Static so that the shadow instance Robolectric creates can read what the test stored.
         * Entries stay between tests in one run, and setUp rewrites the same four uids each time.
         */
        static final Map<Integer, StorageStats> BY_UID = new HashMap<>();

        @Implementation
        protected StorageStats queryStatsForUid(UUID uuid, int uid) {
            // A uid with no entry gets null from the map.
            return BY_UID.get(uid);
        }
    }
}
