/*
 * Tests the big-file cleaner on files created under Robolectric's external storage. A scan groups
 * them into five typed groups, rows expand and take selections, and cleaning deletes the checked
 * files. setUp makes RxJava's io work run inline on the test thread, and start() then lets four
 * seconds of main-looper time pass so the scan finishes. row() forces a RecyclerView layout so
 * view holders exist to click, and clickDialog() acts on the newest dialog. The tests read the
 * activity's adapter and cleanButton fields directly.
 */
package com.tools.bigfileclean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Parcel;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.bigfileclean.animation.DustbinDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.BigFileChildViewHolder;
import unnamed.BigFileGroupViewHolder;
import unnamed.BigFileItem;
import unnamed.JunkFile;

/** The big-file cleaner, started by its Intent, on files made in the shadowed external storage. */
@RunWith(RobolectricTestRunner.class)
public class BigFileCleanActivityTest {

    /**
     * Bytes in a mebibyte; used for file sizes and to turn sizes back into the whole megabytes the
     * screen shows.
     */
    private static final long MB = 1024 * 1024;

    /**
     * Set by start() and read by every helper, so start() must come first in each test.
     */
    private BigFileCleanActivity activity;

    @Before
    public void setUp() {
        // Trampoline runs each io() task at once on the scheduling thread, so scan and delete
        // results exist before the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Removes the scheduler hook so it does not carry into other test classes.
        RxJavaPlugins.reset();
    }

    /**
     * The path is relative to external storage, and parent directories are made first. setLength
     * gives the exact size without writing any data.
     */
    private static File make(String path, long size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        return file;
    }

    /**
     * No Intent is passed. Four seconds of looper time let the scan's delayed UI steps run, and
     * the later tests rely on the scan panel being gone.
     */
    private void start() {
        activity = Robolectric.buildActivity(BigFileCleanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /**
     * Lists file names in the order the adapter holds them for the group at this index.
     */
    private List<String> names(int group) {
        List<String> names = new ArrayList<>();
        for (JunkFile file : ((BigFileItem) activity.adapter.getGroups().get(group)).getItems()) {
            names.add(file.getName());
        }
        return names;
    }

    /**
     * flatPos counts group rows plus the child rows of expanded groups. Idling first applies
     * pending adapter changes, and the 1080×4000 layout binds every row; otherwise
     * findViewHolderForAdapterPosition returns null.
     */
    private RecyclerView.ViewHolder row(int flatPos) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(flatPos);
    }

    /**
     * Each click may open or close dialogs, so the newest dialog is fetched anew on every call.
     */
    private void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanGroupsBigFilesByTypeAndCleanDeletesTheCheckedOnes() throws IOException {
        // The sizes sit around 10 MB. photo.jpg at exactly 10 MB is listed while short.mp4 at one
        // byte under is not, so the size limit includes 10 MB.
        File video = make("Movies/clip.mp4", 11 * MB);
        File deepVideo = make("a/b/c/d/e/trip.mkv", 20 * MB);
        // This file is one directory deeper than trip.mkv and is not listed, so the scan's depth
        // stops between five and six levels.
        make("a/b/c/d/e/f/too_deep.mp4", 20 * MB);
        make("Movies/short.mp4", 10 * MB - 1);
        File song = make("Music/song.mp3", 12 * MB);
        File photo = make("DCIM/photo.jpg", 10 * MB);
        File apk = make("Download/game.apk", 30 * MB);
        File zip = make("Documents/backup.zip", 15 * MB);
        start();

        assertEquals(View.GONE, activity.findViewById(R.id.llScanLayout).getVisibility());
        // The groups by index are the zip, the videos, the mp3, the jpg and the apk.
        assertEquals(5, activity.adapter.getGroups().size());
        assertEquals(List.of("backup.zip"), names(0));
        // Sorted because the order of files within a group is not fixed.
        assertEquals(List.of("clip.mp4", "trip.mkv"), sorted(names(1)));
        assertEquals(List.of("song.mp3"), names(2));
        assertEquals(List.of("photo.jpg"), names(3));
        assertEquals(List.of("game.apk"), names(4));
        assertEquals(activity.getString(R.string.videos), ((BigFileItem) activity.adapter.getGroups().get(1)).getTitle());
        // 11 + 20 = 31 MB.
        assertEquals(31 * MB, ((BigFileItem) activity.adapter.getGroups().get(1)).getSize());
        // 15 + 31 + 12 + 10 + 30 = 98 MB of listed files; the two excluded files do not count.
        assertEquals("98.0", ((TextView) activity.findViewById(R.id.tvTotalMemory)).getText().toString());
        assertEquals(0, activity.adapter.selectedSize());
        // With nothing selected the clean button stays disabled.
        assertFalse(activity.cleanButton.isEnabled());

        // Expand "Videos" (row 1): its two files become rows 2 and 3; check the first one.
        row(1).itemView.performClick();
        // The five group rows plus the two video children make 7. The rows are: zip 0, Videos 1,
        // children 2 and 3, mp3 4, jpg 5, apk 6.
        assertEquals(7, activity.adapter.getItemCount());
        BigFileChildViewHolder first = (BigFileChildViewHolder) row(2);
        first.checkBox.performClick();
        JunkFile checked = ((BigFileItem) activity.adapter.getGroups().get(1)).getItems().get(0);
        assertTrue(checked.isSelected());
        // With one of two children checked, the group's state is -1.
        assertEquals(-1, ((BigFileItem) activity.adapter.getGroups().get(1)).getState());
        // The apk group's box selects the whole group.
        ((BigFileGroupViewHolder) row(6)).checkBox.performClick();
        assertTrue(activity.cleanButton.isEnabled());

        // The first clean shows the AlertDialog tip. Ticking the remind box before confirming
        // stops the tip on later cleans.
        activity.cleanButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        clickDialog(R.id.llRemindCheckBox);
        clickDialog(R.id.tvConfirm);
        // Eight seconds of looper time let the deletion and its dialog finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        assertFalse(new File(checked.getPath()).exists());
        assertFalse(apk.exists());
        assertTrue(song.exists() && photo.exists() && zip.exists());
        assertTrue(video.exists() != deepVideo.exists());
        assertEquals(1, names(1).size());
        assertEquals(0, names(4).size());
        assertEquals("2 files deleted", ShadowToast.getTextOfLatestToast());
        // The total drops by 30 for the apk and by the checked video's whole megabytes: 98 − 30 −
        // 11 = 57 or 98 − 30 − 20 = 48.
        assertEquals(String.valueOf((98 - 30) - checked.getSize() / MB) + ".0",
                ((TextView) activity.findViewById(R.id.tvTotalMemory)).getText().toString());

        // "Don't remind" was ticked: the next clean deletes at once, without the tip.
        ((BigFileGroupViewHolder) row(0)).checkBox.performClick();
        // With the tip turned off, the clean goes straight to the DustbinDialog.
        activity.cleanButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DustbinDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(zip.exists());
    }

    @Test
    public void rowTapOffersToDeleteThatOneFile() throws IOException {
        // With only mp3 files, all five groups still exist, so group index 2 and row 2 are the
        // music group.
        File keep = make("Music/keep.mp3", 12 * MB);
        File drop = make("Music/drop.mp3", 20 * MB);
        start();
        // Expanding row 2 puts its children at rows 3 and 4. Their order is not fixed, so the name
        // is read from row 4 itself.
        row(2).itemView.performClick();
        BigFileChildViewHolder second = (BigFileChildViewHolder) row(4);
        String name = second.nameText.getText().toString();

        // Tapping the row body opens a dialog naming that file; Cancel must leave both files on
        // disk.
        second.itemLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(name, ((TextView) dialog.findViewById(R.id.tvFileName)).getText().toString());
        clickDialog(R.id.tvCancel);
        assertTrue(keep.exists() && drop.exists());

        second.itemLayout.performClick();
        clickDialog(R.id.tvConfirm);
        // The deleted file is chosen by the name shown on the row.
        File gone = name.equals("drop.mp3") ? drop : keep;
        assertFalse(gone.exists());
        assertTrue((gone == drop ? keep : drop).exists());
        assertEquals(List.of(gone == drop ? "keep.mp3" : "drop.mp3"), names(2));
        // The remaining file's size in MB. It is also the whole total, since no other group holds
        // files.
        long left = gone == drop ? 12 : 20;
        assertEquals(left * MB, ((BigFileItem) activity.adapter.getGroups().get(2)).getSize());
        assertEquals(left + ".0", ((TextView) activity.findViewById(R.id.tvTotalMemory)).getText().toString());
    }

    @Test
    public void aScannedFileKeepsItsFieldsThroughAParcel() throws IOException {
        File song = make("Music/song.mp3", 12 * MB);
        start();
        JunkFile scanned = ((BigFileItem) activity.adapter.getGroups().get(2)).getItems().get(0);
        Parcel parcel = Parcel.obtain();
        scanned.writeToParcel(parcel, 0);
        // Rewinds to the start; otherwise createFromParcel would read from the end of the written
        // data.
        parcel.setDataPosition(0);
        JunkFile read = JunkFile.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(song.getPath(), read.getPath());
        assertEquals(12 * MB, read.getSize());
        assertEquals(scanned.type, read.type);
        assertEquals(scanned.isSelected(), read.isSelected());
    }

    /**
     * Sorts a copy in natural order (null comparator), leaving the adapter's list untouched.
     */
    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        copy.sort(null);
        return copy;
    }
}
