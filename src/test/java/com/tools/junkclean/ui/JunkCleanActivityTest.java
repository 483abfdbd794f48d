/*
 * Robolectric tests that build a fake external storage tree, start the junk clean activity and
 * check what its adapter lists and what Clean deletes. The tree holds app caches for two installed
 * packages and one uninstalled package, two downloads, a log and a tmp file, an apks folder and a
 * log under Music. setUp makes Rx io work run on the calling thread, so scans and deletes finish
 * inside the test. start() then idles the main looper so posted results reach the views. tearDown
 * zeroes the stored last-clean time, so a test that sets it cannot affect the others.
 */
package com.tools.junkclean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.galroro.fourgbrammemorybooster.service.NotificationBarService;
import com.tools.junkclean.utility.JunkPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.JunkCategory;
import unnamed.JunkChildViewHolder;
import unnamed.JunkGroupViewHolder;
import unnamed.JunkItem;

/** Junk clean: the four groups it lists, the group checks, and that Clean deletes what is checked. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File root;

    @Before
    public void setUp() throws IOException {
        // Trampoline runs work scheduled on the io scheduler on the caller's thread, so no real
        // background threads outlive a step; tearDown undoes this with RxJavaPlugins.reset().
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // With the shadow state set to mounted, code that checks the external storage state sees
        // storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // Only these two packages are registered, so the cache under com.example.gone belongs to
        // no installed app and never shows in the app cache group.
        install("com.example.one");
        install("com.example.two");
        // Listed bytes: 3000 + 5000 (caches) + 100 (log) + 50 (tmp) + 2000 + 900 (downloads) =
        // 11050, the selected size the first test expects.
        write("Android/data/com.example.one/cache/a.bin", 3000);
        write("Android/data/com.example.two/cache/b.bin", 5000);
        write("Android/data/com.example.gone/cache/c.bin", 700);
        write("Download/movie.mp4", 2000);
        write("Download/notes.pdf", 900);
        write("logs/app.log", 100);
        write("x.tmp", 50);
        // An empty apks folder; the apk test copies its files into it.
        new File(root, "apks").mkdirs();
        // A .log outside the scanned places: the clean test expects it to survive, and its 400
        // bytes are not part of the 11050.
        write("Music/song.log", 400);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // The preference object is a process-wide singleton that outlives the test's app.
        JunkPreference.getInstance(app).setLongValue(JunkPreference.KEY_TIME, 0);
    }

    @Test
    public void listsTheGroupsAndCleanDeletesExactlyTheCheckedRows() {
        JunkCleanActivity activity = start();
        List<JunkCategory> groups = groups(activity);
        // com.example.two (5000 bytes) is expected ahead of com.example.one (3000 bytes).
        assertEquals(List.of("com.example.two", "com.example.one"), names(groups.get(0), true));
        assertEquals(List.of("Log files", "Temporary files"), names(groups.get(1), false));
        assertEquals(0, groups.get(2).getItems().size());
        // The order of downloads is not fixed, so the names are sorted before comparing.
        assertEquals(List.of("movie.mp4", "notes.pdf"), sorted(names(groups.get(3), false)));
        // Every listed row starts checked, so the selected size equals the full 11050.
        assertEquals(11050, activity.adapter.getSelectedSize());

        // The downloads group opens expanded: rows 0-3 are the groups, its files follow.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        JunkChildViewHolder download = (JunkChildViewHolder) list.findViewHolderForAdapterPosition(4);
        // Saved so the test can tell which download it unchecked; it assumes position 4 binds this
        // first item.
        JunkItem keptDownload = groups.get(3).getItems().get(0);
        download.ivCheck.performClick();
        // -1 is the mixed state: one of the two downloads is now unchecked.
        assertEquals(-1, groups.get(3).getCheckState());
        // Setting the flag on the data does not recompute the group, so updateGroupState is
        // called; item 1 is com.example.one with 3000 bytes.
        groups.get(0).getItems().get(1).setChecked(false);
        activity.adapter.updateGroupState(groups.get(0));
        assertEquals(-1, groups.get(0).getCheckState());

        activity.btnClean.performClick();
        ShadowLooper.idleMainLooper();
        // The first idle runs posted work; the second also moves the clock 4 seconds so delayed
        // steps run.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(exists("Android/data/com.example.one/cache/a.bin"));
        assertFalse(exists("Android/data/com.example.two/cache/b.bin"));
        // Paths are absolute, so root plus its separator is cut off before reusing exists().
        assertTrue(exists(keptDownload.getPaths().get(0).substring(root.getPath().length() + 1)));
        // Download held two files; only the unchecked one remains.
        assertEquals(1, new File(root, "Download").list().length);
        assertFalse(exists("logs/app.log"));
        assertFalse(exists("x.tmp"));
        assertTrue(exists("Music/song.log"));
        // Clean also starts the notification bar service with an update action.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationBarService.class.getName(), service.getComponent().getClassName());
        assertEquals("arytan.action.update", service.getAction());
        TextView cleaned = activity.findViewById(R.id.tvCleaned);
        // 11050 minus the kept app cache (3000) minus the kept download gives the freed bytes.
        assertEquals(11050 - 3000 - keptDownload.getSize(), activity.selectedSize);
        StorageSize freed = StorageUtil.convertStorageSize(activity.selectedSize);
        assertEquals(activity.getString(R.string.freed_memory, freed.value + freed.suffix), cleaned.getText().toString());
    }

    @Test
    public void aGroupCheckFlipsAllItsRows() {
        JunkCleanActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        JunkCategory adSpam = groups(activity).get(1);
        JunkGroupViewHolder header = (JunkGroupViewHolder) list.findViewHolderForAdapterPosition(1);
        header.ivCheck.performClick();
        assertEquals(0, adSpam.getCheckState());
        assertFalse(adSpam.getItems().get(0).isChecked() || adSpam.getItems().get(1).isChecked());
        // 11050 - 100 - 50 = 10900 once both rows of the log group are unchecked.
        assertEquals(10900, activity.adapter.getSelectedSize());
        // Idling lets the adapter rebind, so the header holder is fetched again rather than
        // reused.
        ShadowLooper.idleMainLooper();
        header = (JunkGroupViewHolder) list.findViewHolderForAdapterPosition(1);
        header.ivCheck.performClick();
        assertEquals(1, adSpam.getCheckState());
        // Checking the header again puts all rows back and restores 11050.
        assertEquals(11050, activity.adapter.getSelectedSize());
    }

    @Test
    public void withinFifteenMinutesOfACleanAppCachesAreNeitherListedNorCleaned() {
        // The last clean is one minute ago.
        JunkPreference.getInstance(app).setLongValue(JunkPreference.KEY_TIME, System.currentTimeMillis() - 60_000);
        JunkCleanActivity activity = start();
        assertEquals(0, groups(activity).get(0).getItems().size());

        activity.btnClean.performClick();
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        // Both caches survive, but x.tmp is still removed, so only the app cache group is skipped.
        assertTrue(exists("Android/data/com.example.two/cache/b.bin"));
        assertTrue(exists("Android/data/com.example.gone/cache/c.bin"));
        assertFalse(exists("x.tmp"));
    }

    @Test
    public void anApkOfAnInstalledAppIsObsolete() throws IOException {
        // The archive the build links for this app stands for a downloaded copy of an installed app.
        java.nio.file.Files.copy(new File("target/resources.ap_").toPath(), new File(root, "apks/copy.apk").toPath());
        // 300 zero bytes do not form an archive, so only the copy is expected in the list.
        write("apks/broken.apk", 300);
        JunkCleanActivity activity = start();
        List<JunkItem> apks = groups(activity).get(2).getItems();
        assertEquals(1, apks.size());
        // The listed apk carries the test app's own package name, and that app is installed.
        assertEquals(app.getPackageName(), apks.get(0).getPackageName());
    }

    private JunkCleanActivity start() {
        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class,
                new Intent(app, JunkCleanActivity.class)).setup().get();
        // The second idle runs messages that were posted while the first one ran.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static List<JunkCategory> groups(JunkCleanActivity activity) {
        // The cast is unchecked because getGroups returns a wider type.
        return (List<JunkCategory>) activity.adapter.getGroups();
    }

    private static List<String> names(JunkCategory group, boolean packages) {
        List<String> names = new ArrayList<>();
        for (JunkItem item : group.getItems()) {
            // App cache rows are compared by package name; other rows are compared by display
            // name.
            names.add(packages ? item.getPackageName() : item.getName());
        }
        return names;
    }

    private static List<String> sorted(List<String> names) {
        // Sorts in place in natural order and returns the same list.
        names.sort(null);
        return names;
    }

    private boolean exists(String path) {
        return new File(root, path).exists();
    }

    private void write(String path, int bytes) throws IOException {
        File file = new File(root, path);
        // Creates missing folders so any nested path can be written in one call.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds exactly the given number of zero bytes, so its length is known.
            out.write(new byte[bytes]);
        }
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The label is the package name, so rows stay recognisable without resources.
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
