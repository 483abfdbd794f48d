/*
 * Runs the first-generation CacheActivity and CacheResultActivity by intent, over a shadow package
 * manager with per-app cache sizes and mounted external storage. In the scan tests, a press of the
 * clean button starts a scan; the tests wait until the button is enabled again, then read its
 * label and the status line. A second press asks for storage permission, and once that is granted
 * the result screen opens with the total as its "value" extra. The result test builds that screen
 * directly with such an extra and checks which folders it deletes and the text and ad count it
 * shows.
 */
package com.galroro.fourgbrammemorybooster.ui;

import static com.galroro.fourgbrammemorybooster.ui.FirstGenerationHomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.SharDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The first-generation cache cleaner, started by its Intents: the scan sums the apps' cache sizes,
 * the clean asks for storage permission, deletes each app's Android/data cache folder and shows
 * the recovered size.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstGenerationCacheTest {

    private Context context;

    @Before
    public void storage() {
        context = RuntimeEnvironment.getApplication();
        // The Android/data folders the clean works on lie under external storage, which must read
        // as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Registers an installed app with separate internal and external cache sizes, the two figures
     * the scan chooses between.
     */
    private void addApp(String packageName, long cacheSize, long externalCacheSize) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheSize;
        stats.externalCacheSize = externalCacheSize;
        shadowOf(context.getPackageManager()).addPackage(info, stats);
    }

    @Test
    public void scanSumsExternalCachesThenCleanOpensTheResultWithTheTotal() throws Exception {
        // The system reports sizes for every installed app, this one included.
        PackageInfo self = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // Reports this app with every size at zero, so it adds nothing to the total.
        shadowOf(context.getPackageManager()).addPackage(self, new PackageStats(self.packageName));
        addApp("com.example.maps", 0, 3 * 1024 * 1024);
        addApp("com.example.news", 0, 2 * 1024 * 1024);
        // On Android 6+ only external caches count: this internal cache is left out.
        addApp("com.example.zip", 7 * 1024 * 1024, 0);

        CacheActivity cache = Robolectric.buildActivity(CacheActivity.class,
                new Intent(context, CacheActivity.class)).setup().get();
        Button clean = cache.findViewById(R.id.btn_clean);
        clean.performClick();
        // While scanning, the button shows the searching label, and waitFor holds until the button
        // is enabled again.
        assertEquals(context.getString(R.string.cache_activity_searchingjunk), clean.getText().toString());
        waitFor(clean::isEnabled);
        // 3 MiB plus 2 MiB of external cache is 5242880 bytes, shown as "5.0 MB" with one decimal;
        // counting the 7 MiB internal cache of zip would have made it 12.0 MB.
        assertEquals("Clean 5.0 MB", clean.getText().toString());
        assertEquals("Junk found: 5.0 MB", ((TextView) cache.findViewById(R.id.tvStatus)).getText().toString());

        // Without storage permission it is asked for first; the grant opens the result.
        clean.performClick();
        // Robolectric records a permission request as a started activity with this action, so the
        // request is read from the queue.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(cache).getNextStartedActivity().getAction());
        // Grants the write permission under request code 0; only then is the result screen
        // started.
        cache.onRequestPermissionsResult(0, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent result = shadowOf(cache).getNextStartedActivity();
        assertEquals(CacheResultActivity.class.getName(), result.getComponent().getClassName());
        // The total travels to the result screen as a formatted string, not as a byte count.
        assertEquals("5.0 MB", result.getStringExtra("value"));
    }

    @Test
    public void aScanWithNoCacheSaysThePhoneIsClean() throws Exception {
        PackageInfo self = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // Only this app, with zero cache, so the scan finds nothing.
        shadowOf(context.getPackageManager()).addPackage(self, new PackageStats(self.packageName));
        CacheActivity cache = Robolectric.buildActivity(CacheActivity.class,
                new Intent(context, CacheActivity.class)).setup().get();
        Button clean = cache.findViewById(R.id.btn_clean);
        clean.performClick();
        waitFor(clean::isEnabled);
        // With nothing found, the button goes back to the scan label instead of offering a clean.
        assertEquals(context.getString(R.string.cache_activity_scan), clean.getText().toString());
        assertEquals(context.getString(R.string.cache_activity_phoneisclean).trim(),
                ((TextView) cache.findViewById(R.id.tvStatus)).getText().toString().trim());
    }

    @Test
    public void cleanDeletesEachAppsCacheFolderAndShowsTheRecoveredSize() throws Exception {
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        File cacheFile = new File(data, "com.example.maps/cache/tiles/1.png");
        // A file outside the cache folder, to show that the clean removes only cache.
        File kept = new File(data, "com.example.maps/files/offline.map");
        assertTrue(cacheFile.getParentFile().mkdirs() && kept.getParentFile().mkdirs());
        assertTrue(cacheFile.createNewFile() && kept.createNewFile());

        CacheResultActivity result = Robolectric.buildActivity(CacheResultActivity.class,
                new Intent(context, CacheResultActivity.class).putExtra("value", "5.0 MB")).setup().get();
        View layoutResult = result.findViewById(R.id.layout_result);
        waitFor(() -> layoutResult.getVisibility() == View.VISIBLE);

        // The whole cache folder of maps is removed, not only its file, while files/offline.map
        // stays.
        assertFalse(new File(data, "com.example.maps/cache").exists());
        assertTrue(kept.exists());
        // The label repeats the passed value; the fixture files are empty, so it does not reflect
        // what was deleted.
        assertEquals("Space recovered: 5.0 MB", ((TextView) result.findViewById(R.id.lbl_result)).getText().toString());
        assertEquals(1, SharDatabase.getCacheActivityInterstitialAdsCount());
        // After this result the count reads 1 and the native card stays hidden, unlike the battery
        // result, where a count of 2 shows it.
        assertEquals(View.GONE, result.findViewById(R.id.cardView2).getVisibility());
    }
}
