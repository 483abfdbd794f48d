package com.tools.phoneboost;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Process;

import com.galroro.fourgbrammemorybooster.service.BoostService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Test-side hands for the older boost screens: installs apps, lets the screens bind a real
 * BoostService, sends the sticky battery broadcast and records which packages were killed.
 */
public final class OldBoostKit {

    private OldBoostKit() {
    }

    /** Runs the service's AsyncTasks at once and makes a bind reach a started BoostService. */
    public static void bindBoostService(Application app) {
        KillRecorder.killed.clear();
        StatsByUid.BY_UID.clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BoostService service = Robolectric.setupService(BoostService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BoostService.class), service.onBind(new Intent()));
    }

    /** Installs a user app (or a system app) under {@code pkg}, labelled with its package name. */
    public static void install(Application app, String pkg, boolean system) {
        install(app, pkg, system, 0);
    }

    private static void install(Application app, String pkg, boolean system, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.GREEN));
    }

    /** Grants or refuses usage access; without it the scan lists every user app at size 0. */
    public static void usageAccess(Application app, boolean granted) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    public static void battery(Application app, int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** The preference singletons outlive a test's application; each test starts them anew. */
    public static void resetSingletons(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * A user app used in the last hour (so a scan with usage access lists it) whose code takes
     * {@code bytes}, the size the scan reports.
     */
    public static void recentApp(Application app, String pkg, int uid, long bytes) {
        install(app, pkg, false, uid);
        StorageStats stats = new StorageStats();
        stats.codeBytes = bytes;
        StatsByUid.BY_UID.put(uid, stats);
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(now - 600_000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    /** Robolectric answers StorageStatsManager by package only; the scan asks by uid. */
    @Implements(StorageStatsManager.class)
    public static class StatsByUid extends ShadowStorageStatsManager {
        static final Map<Integer, StorageStats> BY_UID = new HashMap<>();

        @Implementation
        protected StorageStats queryStatsForUid(UUID uuid, int uid) {
            return BY_UID.get(uid);
        }
    }

    /** Keeps every package whose background processes were killed. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        public static final List<String> killed = new ArrayList<>();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }
}
