/*
 * Tests CleanService through its binder. bind builds the service, takes the instance from its
 * CleanServiceBinder and attaches listener, which copies the scan result into scanned and the
 * clean result into cleaned. Each test calls scanCache or cleanCache and waits for isScanning or
 * isCleaning to turn false before asserting. Fixtures come from the shadow package manager's sizes
 * and from files under external Android/data.
 */
package com.galroro.fourgbrammemorybooster.service;

import static com.galroro.fourgbrammemorybooster.ui.FirstGenerationHomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.IBinder;

import com.tools.junkclean.bean.SysCacheItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The first-generation cache service, bound as a client would: the scan lists the apps with a
 * cache (not this app), the clean deletes the Android/data cache folders except the excluded ones.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CleanService service;

    /**
     * Registers an installed package with a PackageStats whose cacheSize the scan reads; 0 means
     * the app has no cache.
     */
    private void addApp(String packageName, long cacheSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheSize;
        shadowOf(context.getPackageManager()).addPackage(info, stats);
    }

    private final List<SysCacheItem> scanned = new ArrayList<>();
    /**
     * One slot for the last clean result. It stays false until onCleanerCleanCompleted reports, so
     * a clean that never completes fails the assertTrue.
     */
    private final boolean[] cleaned = new boolean[1];

    private final CleanService.OnActionListener listener = new CleanService.OnActionListener() {
        public void onCleanerScanStarted(Context context) {
        }

        public void onCleanerScanProgressUpdated(Context context, SysCacheItem item) {
        }

        public void onCleanerScanCompleted(Context context, List<SysCacheItem> result) {
            scanned.addAll(result);
        }

        public void onCleanerCleanStarted(Context context) {
        }

        public void onCleanerCleanCompleted(Context context, boolean result) {
            cleaned[0] = result;
        }
    };

    private void bind() {
        Intent intent = new Intent(context, CleanService.class);
        // Calls onBind directly on the created service rather than through a connection, then
        // casts the binder to reach the instance.
        IBinder binder = Robolectric.buildService(CleanService.class, intent).create().get().onBind(intent);
        service = ((CleanService.CleanServiceBinder) binder).getService();
        // Attached before any scan or clean starts, so no completion callback is missed.
        service.setOnActionListener(listener);
    }

    @Test
    public void scanListsTheOtherAppsWithACache() throws Exception {
        // Gives this app's own package 4096 bytes of cache; it must still be absent from the scan.
        PackageInfo self = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        PackageStats selfStats = new PackageStats(self.packageName);
        selfStats.cacheSize = 4096;
        shadowOf(context.getPackageManager()).addPackage(self, selfStats);
        addApp("com.example.maps", 3 * 1024 * 1024);
        // Zero cache, so this app is not listed. With this app also excluded, maps is the single
        // entry, at 3 * 1024 * 1024 = 3145728 bytes.
        addApp("com.example.notes", 0);
        bind();

        service.scanCache();
        waitFor(() -> !service.isScanning());
        assertEquals(1, scanned.size());
        assertEquals("com.example.maps", scanned.get(0).getPackageName());
        assertEquals(3 * 1024 * 1024, scanned.get(0).getCacheSize());
    }

    @Test
    public void cleanStillFinishesWhenTheSystemCacheTrimCannotBeCalled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CLEAR_APP_CACHE);
        bind();
        // Nulls the private freeStorageMethod field by reflection after binding, so the clean has
        // no method to invoke for the system trim. The CLEAR_APP_CACHE grant above is already in
        // place.
        Field freeStorage = CleanService.class.getDeclaredField("freeStorageMethod");
        freeStorage.setAccessible(true);
        freeStorage.set(service, null);

        // Uses an empty exclusion list; the clean must still report true.
        service.cleanCache(Collections.emptyList());
        // Old code: the clean hung for good, the flag stayed set and no result arrived.
        waitFor(() -> !service.isCleaning());
        assertTrue(cleaned[0]);
    }

    @Test
    public void cleanDeletesCacheFoldersButNotTheExcludedApps() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        File maps = new File(data, "com.example.maps/cache/a.tmp");
        File notes = new File(data, "com.example.notes/cache/b.tmp");
        // mkdirs and createNewFile are chained with &&, so a failed fixture step fails the test
        // before any clean runs.
        assertTrue(maps.getParentFile().mkdirs() && notes.getParentFile().mkdirs());
        assertTrue(maps.createNewFile() && notes.createNewFile());
        bind();

        // Excludes only notes. The whole cache folder of maps must go, not just a.tmp, while the
        // file of notes survives.
        service.cleanCache(Collections.singletonList("com.example.notes"));
        waitFor(() -> !service.isCleaning());
        assertTrue(cleaned[0]);
        assertFalse(maps.getParentFile().exists());
        assertTrue(notes.exists());
    }
}
