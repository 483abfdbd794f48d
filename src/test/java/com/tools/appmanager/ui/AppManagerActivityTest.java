/*
 * Checks the app manager screen over packages installed through Robolectric's shadow
 * PackageManager, each backed by an APK file whose length stands for the app's size. The tests
 * cover which apps are listed, the header count and total, sorting, uninstalling several ticked
 * apps in turn, and the tri-state group box. The screen loads its list off the main thread, so
 * start() and await() alternate short sleeps with runs of the main looper until the result lands.
 * Shown sizes are file lengths, so ticking 2048- and 1024-byte apps reads "Uninstall 3.0KB".
 */
package com.tools.appmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.appmanager.bean.AppListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app manager, started by its Intent, over packages the test installs. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    /**
     * Each test installs into the package manager of this application, which the Robolectric
     * runner gives to that test alone.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsUserAppsOnlyLargestFirstAndSortsByNameAndBySize() throws Exception {
        // The apps are installed in mixed order, their sizes span bytes to gigabytes, and one of
        // them is a system app.
        install("com.example.beta", "beta", 100, false);
        install("com.example.alpha", "Alpha", 300, false);
        // 3L << 30 is 3,221,225,472 bytes, which the header shows as "3.0GB".
        install("com.example.zed", "Zed", 3L << 30, false);
        install("com.example.system", "System", 500, true);

        AppManagerActivity activity = start();
        // The default order is by size, largest first: Zed at 3 GiB, then Alpha at 300 bytes and
        // beta at 100. The system app is neither listed nor counted, so the header reads 3.
        assertEquals(List.of("Zed", "Alpha", "beta"), names(activity));
        assertEquals("Installed apps (3)", text(activity, R.id.tvInstalledApps));
        assertEquals("3.0GB", text(activity, R.id.tvGroupSize));
        assertEquals(View.GONE, activity.findViewById(R.id.llProgress).getVisibility());

        // The expected name order puts "beta" after "Zed", which matches a case-sensitive
        // comparison where capitals sort before lower case.
        shadowOf(activity).clickMenuItem(R.id.action_sort_by_name);
        // The re-sort lands after further main-looper work, so the test polls rather than reading
        // the list at once.
        await(() -> names(activity).equals(List.of("Alpha", "Zed", "beta")));
        // Past 2 GiB apart the sizes still order largest first.
        shadowOf(activity).clickMenuItem(R.id.action_sort_by_size);
        await(() -> names(activity).equals(List.of("Zed", "Alpha", "beta")));
    }

    @Test
    public void uninstallAsksForEachTickedAppInTurnAndDropsOnlyTheRemovedOne() throws Exception {
        install("com.example.big", "Big", 2048, false);
        install("com.example.small", "Small", 1024, false);
        install("com.example.left", "Left", 10, false);
        AppManagerActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Children 0 and 1 are Big and Small in size order, and ticking both sums 2048 + 1024 =
        // 3072 bytes, shown as "3.0KB".
        list.getChildAt(0).findViewById(R.id.ivImageBox).performClick();
        list.getChildAt(1).findViewById(R.id.ivImageBox).performClick();
        Button uninstall = activity.findViewById(R.id.btnUninstall);
        assertEquals("Uninstall 3.0KB", uninstall.getText().toString());

        uninstall.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Each ticked app gets its own ACTION_DELETE request for a result, and the next request is
        // made only once the previous one's result has arrived.
        Intent first = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, first.getAction());
        assertEquals("package:com.example.big", first.getDataString());
        // The package is removed from the shadow PackageManager before RESULT_OK is delivered, so
        // the screen finds Big gone.
        shadowOf(context.getPackageManager()).deletePackage("com.example.big");
        shadow.receiveResult(first, Activity.RESULT_OK, null);

        Intent second = shadow.getNextStartedActivityForResult().intent;
        assertEquals("package:com.example.small", second.getDataString());
        // Cancelling leaves Small installed.
        shadow.receiveResult(second, Activity.RESULT_CANCELED, null);

        // Left was never ticked, so no third request follows.
        assertEquals(null, shadow.getNextStartedActivityForResult());
        assertEquals(List.of("Small", "Left"), names(activity));
        // Small stays in the list but unticked, and Uninstall is disabled once nothing is ticked.
        assertEquals(0, activity.appAdapter.getDataSet().get(0).isChecked());
        assertFalse(uninstall.isEnabled());
        assertEquals("Installed apps (2)", text(activity, R.id.tvInstalledApps));
    }

    @Test
    public void groupBoxTicksAllFromNoneOrSomeAndClearsAllFromAll() throws Exception {
        install("com.example.one", "One", 200, false);
        install("com.example.two", "Two", 100, false);
        AppManagerActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View groupBox = activity.findViewById(R.id.ivGroupBox);
        Button uninstall = activity.findViewById(R.id.btnUninstall);

        list.getChildAt(0).findViewById(R.id.ivImageBox).performClick();
        // groupState reads -1 while some rows are ticked, 1 when all are and 0 when none are: one
        // tick gives -1, a group click from there ticks all (200 + 100 = "300.0B"), and a second
        // click clears all.
        assertEquals(-1, activity.groupState);
        groupBox.performClick();
        assertEquals(1, activity.groupState);
        assertEquals("Uninstall 300.0B", uninstall.getText().toString());
        groupBox.performClick();
        assertEquals(0, activity.groupState);
        assertEquals(0, activity.appAdapter.getDataSet().get(1).isChecked());
        assertFalse(uninstall.isEnabled());
    }

    @Test
    public void withOnlySystemAppsSaysNoAppsFound() throws Exception {
        // With only a system app installed, the empty message shows and the header bar is hidden.
        install("com.example.system", "System", 500, true);

        AppManagerActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoAppsFound).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlHeaderBar).getVisibility());
    }

    private void install(String packageName, String label, long size, boolean system) throws Exception {
        File apk = new File(context.getFilesDir(), packageName + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // setLength sizes the file without writing any content, so the file length serves as
            // the app's size.
            file.setLength(size);
        }
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        applicationInfo.nonLocalizedLabel = label;
        applicationInfo.sourceDir = apk.getPath();
        applicationInfo.publicSourceDir = apk.getPath();
        // FLAG_SYSTEM marks the app that the list leaves out.
        applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = applicationInfo;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
    }

    /** Starts the screen, waits for its package scan and lets the 3 s progress view go. */
    private AppManagerActivity start() throws InterruptedException {
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(context, AppManagerActivity.class)).setup().get();
        // The wait ends once the list is loaded, the main looper is idle and an adapter is set, or
        // once the empty message shows, which covers the system-only case; && binds tighter than
        // ||.
        await(() -> activity.mInstalledAppList != null
                && shadowOf(Looper.getMainLooper()).isIdle() && activity.appRecyclerView.getAdapter() != null
                || activity.findViewById(R.id.tvNoAppsFound).getVisibility() == View.VISIBLE);
        // Moves the main looper's clock past the 3 s delay, after which the first test finds
        // llProgress gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    /** Runs the main looper until {@code done} holds, while the io thread works. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives the background work up to 500 rounds of 10 ms, about five seconds, before the
        // final assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> names(AppManagerActivity activity) {
        List<String> names = new ArrayList<>();
        // Names come from the adapter's data set in its order, not from the rows that are drawn.
        for (AppListItem item : activity.appAdapter.getDataSet()) {
            names.add(item.getAppName());
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
