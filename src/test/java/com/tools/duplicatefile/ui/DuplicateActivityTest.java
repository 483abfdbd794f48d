/*
 * Makes files with known contents under the shadowed external storage, then starts
 * DuplicateActivity, whose scan runs on RxJava's io scheduler. setUp swaps that scheduler for
 * trampoline so the scan runs on the calling thread, and tearDown restores the defaults. Results
 * are read from the activity's per-category count texts and category lists, and then from the
 * static duplicateGroups list. The activity fills that list before starting
 * DuplicateDeleteActivity, and the test and the delete screen share it. The delete screen's file
 * rows, remove button, confirm dialog and main looper are driven to check which files are gone,
 * the toast text and the stored remind preference.
 */
package com.tools.duplicatefile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.duplicatefile.Model.Cont;
import com.tools.duplicatefile.Model.DataModel;
import com.tools.duplicatefile.preference.DuplicatePreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.ScanOptions;

/** The duplicate-file finder, started by its Intent, on files made in the shadowed external storage. */
@RunWith(RobolectricTestRunner.class)
public class DuplicateActivityTest {

    /**
     * Set by start() and read by the count and categoryRow helpers, so start() must run first.
     */
    private DuplicateActivity activity;

    @Before
    public void setUp() {
        // Without this, the scan would run on a real io thread and the counts could still be empty
        // when the asserts run.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Plugin handlers are global, so they are reset after each test to keep the trampoline out
        // of other test classes.
        RxJavaPlugins.reset();
    }

    /**
     * Overwrites any file at the path. Empty content gives a zero-length file. The result of
     * mkdirs is ignored because it is false when the folders already exist.
     */
    private static File make(String path, String content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private void start() {
        activity = Robolectric.buildActivity(DuplicateActivity.class).setup().get();
        // Runs whatever the scan posted to the main looper, so the result panel and counts are
        // final when start() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String count(int type) {
        // countTexts is indexed directly by the Cont category constant.
        return activity.countTexts[type].getText().toString();
    }

    private View categoryRow(int type) {
        // Category rows are children of llCategories in category order, and row index is type - 1,
        // so the constants are taken as counting from 1.
        return ((LinearLayout) activity.findViewById(R.id.llCategories)).getChildAt(type - 1);
    }

    /**
     * Keeps the group's item order, so the list comparisons below also check ordering.
     */
    private static List<String> paths(DataModel group) {
        List<String> paths = new ArrayList<>();
        for (ScanOptions item : group.getItems()) {
            paths.add(item.getFile().getPath());
        }
        return paths;
    }

    @Test
    public void scanGroupsEqualContentByCategoryAndRemoveDeletesTheCheckedFiles() throws IOException {
        // b.jpg has the same length as the photo but different bytes. Neither it, the hidden
        // .thumbnails copy nor the two empty files reach any count: the counts shown add up to 8,
        // the eight non-empty duplicates outside .thumbnails.
        String photo = "photo content 1234567890";
        File original = make("DCIM/a.jpg", photo);
        File copy = make("Pictures/copy_of_a.jpg", photo);
        make("DCIM/b.jpg", "photo content 0987654321");
        make("DCIM/.thumbnails/a.jpg", photo);
        make("Music/song.mp3", "la la la");
        make("Download/song (1).mp3", "la la la");
        make("Documents/report.pdf", "%PDF report");
        make("Download/report.pdf", "%PDF report");
        make("Download/data.zip", "zipped");
        make("Download/data.bin", "zipped");
        make("Download/empty1.txt", "");
        make("Download/empty2.txt", "");
        start();

        // The result panel shows once the scan has finished inside start().
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llResult).getVisibility());
        assertEquals("2", count(Cont.IMAGE));
        assertEquals("0", count(Cont.VIDEO));
        assertEquals("2", count(Cont.AUDIO));
        assertEquals("2", count(Cont.DOCCUNMENT));
        assertEquals("2", count(Cont.OTHERFILE));
        // The other-files group takes the name of one of its files, data.bin, as its title.
        assertEquals("data.bin", activity.categories.get(Cont.OTHERFILE).get(0).getTitleGroup());

        // A category with no duplicates opens the no-file screen and passes its category under
        // "image_type".
        categoryRow(Cont.VIDEO).performClick();
        Intent none = shadowOf(activity).getNextStartedActivity();
        assertEquals(DuplicateNoFileActivity.class.getName(), none.getComponent().getClassName());
        assertEquals(Cont.VIDEO, none.getIntExtra("image_type", 0));

        categoryRow(Cont.IMAGE).performClick();
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertEquals(DuplicateDeleteActivity.class.getName(), images.getComponent().getClassName());
        assertEquals("Duplicate Images", images.getStringExtra("title_tool_bar"));
        // Tapping a category fills the static duplicateGroups with only that category's groups;
        // for images that is the single a.jpg pair.
        assertEquals(1, DuplicateActivity.duplicateGroups.size());
        DataModel group = DuplicateActivity.duplicateGroups.get(0);
        assertEquals(List.of(original.getPath(), copy.getPath()), paths(group));
        // Every item starts enabled (selected for removal), and getLimit returns the category.
        assertTrue(group.getItems().get(0).isEnabled() && group.getItems().get(1).isEnabled());
        assertEquals(Cont.IMAGE, group.getItems().get(0).getLimit());

        // Built from the very intent the finder started, so the title extra and the shared groups
        // are what a real launch would get.
        DuplicateDeleteActivity delete = Robolectric.buildActivity(DuplicateDeleteActivity.class, images).setup().get();
        assertEquals("Duplicate Images", delete.getSupportActionBar().getTitle().toString());
        RecyclerView sections = delete.findViewById(R.id.my_recycler_view);
        // RecyclerView creates its child views only after measure and layout. The nested file list
        // inside the first section needs its own pass before a row can be clicked.
        layout(sections);
        RecyclerView files = sections.getChildAt(0).findViewById(R.id.item_recycler_view);
        layout(files);
        // Tapping the first file row clears its enabled flag, leaving only the copy selected.
        files.getChildAt(0).performClick();
        assertFalse(group.getItems().get(0).isEnabled());

        delete.findViewById(R.id.btnRemove).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Ticking the remind box before confirming is what the preference check below relies on.
        confirm.findViewById(R.id.llRemindCheckBox).performClick();
        confirm.findViewById(R.id.tvConfirm).performClick();
        // Runs the posted results of the delete so the files, the group, the toast and the button
        // are updated before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(DuplicatePreference.getInstance(delete).getRemindDialog());
        assertTrue(original.exists());
        assertFalse(copy.exists());
        // Only the deleted copy leaves the group; the unchecked original stays listed and on disk.
        assertEquals(List.of(original.getPath()), paths(group));
        assertEquals("1 files deleted", ShadowToast.getTextOfLatestToast());
        // The remove button is enabled again after the delete completes.
        assertTrue(delete.findViewById(R.id.btnRemove).isEnabled());
    }

    @Test
    public void deletedMessageCountsOnlyTheFilesReallyDeleted() throws IOException {
        // The message said "2 files deleted" although one selected entry could not be deleted.
        File original = make("DCIM/a.jpg", "photo content 1234567890");
        File copy = make("Pictures/copy_of_a.jpg", "photo content 1234567890");
        // Both files start selected and the remind box is left unticked below.
        start();
        categoryRow(Cont.IMAGE).performClick();
        DuplicateDeleteActivity delete = Robolectric.buildActivity(DuplicateDeleteActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The copy is now a folder with a file in it, which a plain delete cannot remove.
        copy.delete();
        // The copy path is recreated as a folder holding keep.txt. File.delete fails on a
        // non-empty folder, so only the original can be removed.
        make("Pictures/copy_of_a.jpg/keep.txt", "keep");

        delete.findViewById(R.id.btnRemove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(original.exists());
        assertTrue(copy.exists());
        // The count in the toast matches the one file actually removed, not the two selected.
        assertEquals("1 files deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void childScreensSwitchTheFinderToItsResults() {
        start();
        // Put the finder back into its scanning look so the check below shows that the child
        // screen switched it.
        activity.findViewById(R.id.llScanning).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.llResult).setVisibility(View.GONE);
        Intent intent = new Intent(activity, DuplicateNoFileActivity.class).putExtra("image_type", Cont.AUDIO);
        // Only creating the no-file screen and idling the looper is done here; the finder is never
        // touched directly.
        DuplicateNoFileActivity none = Robolectric.buildActivity(DuplicateNoFileActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Duplicate Audio", ((androidx.appcompat.widget.Toolbar) none.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.llScanning).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llResult).getVisibility());
    }

    /**
     * Idles first so pending adapter updates are applied. It then measures at exactly 1080 wide
     * and at most 1920 high, and lays out at the measured height so rows past the content are not
     * forced.
     */
    private static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }
}
