/*
 * Robolectric tests that drive the vault screens on emulated external storage. They cover the
 * first-run screen, hiding a photo through a simulated picker result and unhiding it from the
 * grid, leaving before the background loads finish, and unhiding from the full-screen viewer when
 * one marked page's file is missing. Before each test, setUp resets the lock kit's preferences,
 * points VaultStorage.rootPath at this test's storage and empties FileProvider's root cache, so no
 * test leans on another's state. Background work is awaited either by polling with waitFor or by
 * swapping RxJava's io scheduler, which those tests reset in a finally block.
 */
package com.tools.vault.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.LockTestKit;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.ui.EnrollPatternLockActivity;

import io.github.handharbeni.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import unnamed.VaultStorage;
import unnamed.PhotoItem;
import unnamed.VaultPrefs;

/** The vault: first screen, hiding a picked photo into the vault and unhiding it back. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    /**
     * The running application, cast to App; it serves as the Context for the preference singletons
     * the tests read and write.
     */
    private App app;

    @Before
    public void setUp() throws Exception {
        // Called first so every test starts from the preferences as LockTestKit resets them, with
        // no pass code left by another test.
        LockTestKit.resetPrefs();
        app = (App) RuntimeEnvironment.getApplication();
        // The vault folder was worked out under the first test's storage; this test has its own.
        VaultStorage.rootPath = new File(Environment.getExternalStorageDirectory(), ".PrivateVault").getPath();
        // FileProvider keeps the roots it first read (another test's storage) in a static cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so setAccessible is needed before it can be read;
        // clearing its map makes FileProvider read its roots again for this test's storage.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Polls the condition up to 200 times, sleeping 25 ms and draining the main looper between
     * checks, so the wait lasts about 5 s at most before the final assertTrue fails the test.
     * Idling the looper is what lets work posted back from background threads run.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void firstScreenSendsToEnrolmentWithoutALock() {
        VaultFirstScreenActivity activity = Robolectric.buildActivity(VaultFirstScreenActivity.class).setup().get();
        // Tapping enable must both store the vault_first flag and, with the lock preferences
        // reset, start pattern enrolment with direction "vault".
        activity.findViewById(R.id.btnEnable).performClick();
        assertTrue(VaultPrefs.getInstance(app).getBoolean("vault_first", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnrollPatternLockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vault", next.getStringExtra("direction"));
    }

    @Test
    public void pickedPhotoIsMovedIntoTheVaultAndUnhidingMovesItBack() throws Exception {
        // Stores a pass code before the vault opens, so the activity starts in the state where a
        // lock already exists.
        AppLockSettPref.getInstance(app).putString("lock_pass", "0125");
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/cat.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        File photos = new File(VaultStorage.rootPath, "Photos");
        // The expected vault location is the Photos folder under rootPath, named as getHiddenName
        // gives for the source file; the test checks the file appears there and leaves DCIM.
        File hidden = new File(photos, VaultStorage.getHiddenName(photo));

        // visible() attaches the window so views can be clicked and laid out; idling then lets the
        // first page fragment build its view before activity.fragments is read.
        VaultActivity activity = Robolectric.buildActivity(VaultActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.fragments.get(0).getView();
        page.findViewById(R.id.ivAdd).performClick();
        // The add button must start MatisseActivity for a result; the test then plays the picker's
        // reply itself, handing back the photo's absolute path under Matisse's selection-path
        // extra.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        Intent result = new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);

        // The move happens off the main thread, so the test polls until the hidden copy exists and
        // the original is gone.
        waitFor(() -> hidden.exists() && !photo.exists());
        RecyclerView grid = page.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        // The grid is measured and laid out by hand at 480 by 800 px; without this, getChildAt(0)
        // would have no child view to long-click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);

        // A long click marks the cell, Unhide opens the confirm dialog, and its confirm button
        // starts the move back to DCIM.
        grid.getChildAt(0).performLongClick();
        page.findViewById(R.id.tvUnhide).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> photo.exists() && !hidden.exists());
        // With its only photo gone, the grid is expected to become GONE.
        waitFor(() -> grid.getVisibility() == View.GONE);
        assertFalse(hidden.exists());
    }

    @Test
    public void backBeforeTheListsLoadAndTheirLaterMenuResetLeaveTheScreenQuietly() {
        TestScheduler io = new TestScheduler();
        // A TestScheduler holds every io task until triggerActions, so back can be pressed while
        // the list loads are still pending.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            ActivityController<VaultActivity> controller = Robolectric.buildActivity(VaultActivity.class).setup();
            VaultActivity activity = controller.get();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            // The loads end just after, and the menu reset that they post comes once the screen is gone.
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            // Destroying the activity and then advancing the main looper by 3 s lets any delayed
            // callback run against the gone screen; the test passes by not throwing.
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        } finally {
            // Reset in finally so the swapped scheduler does not leak into later tests, even when
            // an assertion fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aPageThatFailsToUnhideStaysMarkedSoUnhideStillAsks() throws Exception {
        // Of two marked pages only cat's vault file exists: dog's page stays marked and a second
        // Unhide tap must still ask to confirm (the old code forgot the mark and did nothing).
        File photos = new File(VaultStorage.rootPath, "Photos");
        // Only cat's hidden file is written; dog's hidden path is worked out but never created, so
        // its unhide has nothing to move.
        photos.mkdirs();
        File cat = new File(Environment.getExternalStorageDirectory(), "DCIM/cat.jpg");
        File hiddenCat = new File(photos, VaultStorage.getHiddenName(cat));
        try (FileOutputStream out = new FileOutputStream(hiddenCat)) {
            out.write(new byte[]{1, 2, 3});
        }
        File hiddenDog = new File(photos, VaultStorage.getHiddenName(new File(cat.getParent(), "dog.jpg")));
        ArrayList<PhotoItem> pages = new ArrayList<>();
        for (File hidden : new File[]{hiddenCat, hiddenDog}) {
            // Each page is built from the hidden file's name, path and file Uri, with the last
            // flag false, and handed to the viewer under the IMAGELIST extra.
            pages.add(new PhotoItem(hidden.getName(), hidden.getPath(), Uri.fromFile(hidden), false));
        }
        // Trampoline runs io work at once on the calling thread, so the unhide finishes inside the
        // confirm click and a single idle() is enough.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            MediaViewActivity activity = Robolectric.buildActivity(MediaViewActivity.class,
                    new Intent(app, MediaViewActivity.class).putParcelableArrayListExtra("IMAGELIST", pages))
                    .setup().get();
            // Marks page 0 (cat), moves to page 1 (dog) and marks it too, so two pages are marked
            // before Unhide is tapped.
            activity.checkView.performClick();
            activity.sliderView.setCurrentPagePosition(1);
            activity.checkView.performClick();
            activity.findViewById(R.id.tvUnhide).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // After the unhide, cat is back in DCIM, its page has been removed so one page
            // remains, and that page (dog) is still counted as marked.
            assertTrue(cat.exists());
            assertEquals(1, activity.sliderAdapter.getCount());
            assertEquals(1, activity.selectedCount);
            // Keeping the current dialog lets the test prove that the second Unhide tap opens a
            // new, showing dialog.
            Dialog before = ShadowDialog.getLatestDialog();
            activity.findViewById(R.id.tvUnhide).performClick();
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
