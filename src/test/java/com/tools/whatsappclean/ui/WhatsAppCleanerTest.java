/*
 * Robolectric tests of the WhatsApp cleaner, run on files that the file helper writes under
 * WhatsApp's media folder with chosen sizes and ages. The overview activity scans them into static
 * per-type bucket lists keyed by AgeRange, shows sizes and opens a child list screen for a result.
 * Each child shows bucket headers and file rows in a RecyclerView, deletes the checked files on
 * Clean and returns the bytes freed as CLEANED_MEMORY, which the overview subtracts from its
 * totals. Before each test the zone is pinned to UTC and the static buckets, the do-not-remind
 * flag and FileProvider's root cache are cleared; the zone is restored afterwards. The helpers
 * poll the main looper because the scan and clean run in the background.
 */
package com.tools.whatsappclean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import unnamed.AgeRange;
import unnamed.FileBucket;
import unnamed.PreferenceHelper;

/** The WhatsApp cleaner: the overview scan, and the four lists with their Clean, on files made here. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppCleanerTest {

    /**
     * One day in ms; the 24L literal makes every product with DAY long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private TimeZone zone;

    @Before
    public void utcAndNoLeftovers() {
        zone = TimeZone.getDefault();
        // The old default is kept in zone and restored after each test, since setDefault changes
        // the zone for the whole JVM; UTC keeps the calendar arithmetic in these tests independent
        // of the host's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Static state that a closed overview screen or an earlier test would leave behind.
        WhatsAppActivity.imageBuckets = null;
        WhatsAppActivity.videoBuckets = null;
        WhatsAppActivity.audioBuckets = null;
        WhatsAppActivity.docBuckets = null;
        // Cleared so Clean shows its confirm dialog unless a test turns the flag on itself, as the
        // video and cancel tests do.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).setDoNotRemind(false);
        // FileProvider keeps the storage roots of the first test that used it; each test has its own.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A reflection failure is rethrown as AssertionError because this @Before method
            // declares no checked exceptions.
            throw new AssertionError(e);
        }
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void overviewSortsMediaIntoAgeBucketsAndOpensACard() {
        // Only IMG-1 and Sent/IMG-2 add up to the 3000 bytes shown as 2.93KB, so the png and the
        // Private file are left out. Voice notes count as audio: 3000 + 1500 = 4500 gives 4.39KB.
        // The total is 3000 + 4000 + 4500 + 2500 = 14000 bytes, or 13.67KB.
        file("WhatsApp Images/IMG-1.jpg", 1000, 0);
        file("WhatsApp Images/Sent/IMG-2.jpeg", 2000, 8);
        file("WhatsApp Images/IMG-3.png", 500, 0);
        file("WhatsApp Images/Private/IMG-4.jpg", 500, 0);
        file("WhatsApp Video/VID-1.mp4", 4000, 100);
        file("WhatsApp Audio/AUD-1.mp3", 3000, 200);
        file("WhatsApp Voice Notes/202401/PTT-1.opus", 1500, 400);
        file("WhatsApp Documents/Sent/DOC-1.pdf", 2500, 3);

        WhatsAppActivity overview = scan();

        // Ages place the files: images at 0 and 8 days fall in Recent and Week, the 100-day video
        // in Three months, audio at 200 and 400 days in Six months and One year, and the 3-day
        // document in Recent.
        assertEquals(Arrays.asList(AgeRange.RECENT, AgeRange.WEEK), ranges(WhatsAppActivity.imageBuckets));
        assertFalse(WhatsAppActivity.imageBuckets.get(0).expanded);
        // Of the two image buckets, the first starts collapsed and the second expanded.
        assertTrue(WhatsAppActivity.imageBuckets.get(1).expanded);
        assertEquals(Arrays.asList(AgeRange.THREE_MONTHS), ranges(WhatsAppActivity.videoBuckets));
        assertEquals(Arrays.asList(AgeRange.SIX_MONTHS, AgeRange.ONE_YEAR), ranges(WhatsAppActivity.audioBuckets));
        assertEquals(Arrays.asList(AgeRange.RECENT), ranges(WhatsAppActivity.docBuckets));
        assertEquals("2.93KB", text(overview, R.id.tvImageSize));
        assertEquals("3.91KB", text(overview, R.id.tvVideoSize));
        assertEquals("4.39KB", text(overview, R.id.tvAudioSize));
        assertEquals("2.44KB", text(overview, R.id.tvDocSize));
        assertEquals("13.67", text(overview, R.id.tvTotalMemory));
        assertEquals("KB", text(overview, R.id.tvTotalMemoryType));

        IntentForResult started = open(overview, R.id.cdDocsView);
        assertEquals(WhatsAppDocsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1003, started.requestCode);
    }

    @Test
    public void filesGoToTheAgeBucketOfTheirModifiedDay() {
        Calendar threeMonths = Calendar.getInstance();
        threeMonths.add(Calendar.MONTH, -3);
        Calendar oneYear = Calendar.getInstance();
        oneYear.add(Calendar.YEAR, -1);
        String[] names = {"d0", "d1", "d6", "d7", "d8", "d60", "m3", "d120", "d250", "y1", "d400"};
        // The -1 and -2 entries are markers for exactly three calendar months and one calendar
        // year back, so those two files sit on the start of their range; the rest are whole days
        // before now.
        long[] times = {0, DAY, 6 * DAY, 7 * DAY, 8 * DAY, 60 * DAY, -1, 120 * DAY, 250 * DAY, -2, 400 * DAY};
        long now = System.currentTimeMillis();
        for (int i = 0; i < names.length; i++) {
            long time = times[i] == -1 ? threeMonths.getTimeInMillis()
                    : times[i] == -2 ? oneYear.getTimeInMillis() : now - times[i];
            file("WhatsApp Documents/" + names[i] + ".txt", 10, 0).setLastModified(time);
        }

        scan();

        // Six days is still Recent and seven starts Week; a file exactly three months old opens
        // Three months, 250 days falls in Six months, and exactly one year opens One year.
        assertEquals("[d0, d1, d6]", names(WhatsAppActivity.docBuckets, AgeRange.RECENT));
        assertEquals("[d60, d7, d8]", names(WhatsAppActivity.docBuckets, AgeRange.WEEK));
        assertEquals("[d120, m3]", names(WhatsAppActivity.docBuckets, AgeRange.THREE_MONTHS));
        assertEquals("[d250]", names(WhatsAppActivity.docBuckets, AgeRange.SIX_MONTHS));
        assertEquals("[d400, y1]", names(WhatsAppActivity.docBuckets, AgeRange.ONE_YEAR));
    }

    @Test
    public void imagesCleanDeletesOnlyTheCheckedImageAndTheOverviewShrinks() {
        File keep = file("WhatsApp Images/IMG-1.jpg", 1000, 0);
        File gone = file("WhatsApp Images/Sent/IMG-2.jpg", 2000, 8);
        WhatsAppActivity overview = scan();
        IntentForResult started = open(overview, R.id.cdImageView);
        WhatsAppImagesActivity images = Robolectric.buildActivity(WhatsAppImagesActivity.class, started.intent).setup().get();
        RecyclerView list = layout(images);

        // Recent is collapsed and the oldest bucket expanded: two full-width headers, one cell.
        assertEquals(3, list.getAdapter().getItemCount());
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // A header takes span 3, filling its row, while a file cell takes span 1.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(2));
        // Clicking header 0 expands Recent and adds IMG-1's cell, making 4 items; a second click
        // collapses it again. Calling layout() again keeps the view holders in step with the new
        // items before the next lookup.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(4, layout(images).getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(3, layout(images).getAdapter().getItemCount());

        // Position 2 is the only cell, Sent/IMG-2; its 2000 bytes show on the button as 1.95KB
        // (2000 / 1024).
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.child_checkbox).performClick();
        Button clean = images.findViewById(R.id.btnClean);
        assertEquals("Clean 1.95KB", clean.getText().toString());
        clean.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        Intent result = finishClean(images);

        assertFalse(gone.exists());
        assertTrue(keep.exists());
        // Handing the 2000 freed bytes to the overview leaves 3000 − 2000 = 1000 bytes, which is
        // under 1024 and so shows in B.
        assertEquals(2000, result.getLongExtra("CLEANED_MEMORY", 0));
        shadowOf(overview).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("1000.0B", text(overview, R.id.tvImageSize));
        assertEquals("1000.0", text(overview, R.id.tvTotalMemory));
    }

    @Test
    public void videosHeaderSelectsItsSectionAndCleanSkipsTheConfirmWhenToldTo() {
        File old1 = file("WhatsApp Video/VID-1.mp4", 1000, 30);
        File old2 = file("WhatsApp Video/Sent/VID-2.mp4", 3000, 40);
        File recent = file("WhatsApp Video/VID-3.mp4", 500, 1);
        WhatsAppActivity overview = scan();
        WhatsAppVideosActivity videos = Robolectric.buildActivity(WhatsAppVideosActivity.class,
                open(overview, R.id.cdVideoView).intent).setup().get();
        // With do-not-remind set, Clean deletes without a confirm dialog, which is why no
        // tvConfirm click follows here.
        PreferenceHelper.getInstance(videos).setDoNotRemind(true);
        RecyclerView list = layout(videos);

        // Header of the week bucket (after the collapsed recent header) selects both its videos.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgHeaderCheckBox).performClick();
        videos.findViewById(R.id.btnClean).performClick();
        Intent result = finishClean(videos);

        assertFalse(old1.exists());
        assertFalse(old2.exists());
        assertTrue(recent.exists());
        assertEquals(4000, result.getLongExtra("CLEANED_MEMORY", 0));
        // The emptied week bucket is dropped from the static videoBuckets, leaving only Recent.
        assertEquals(1, WhatsAppActivity.videoBuckets.size());
    }

    @Test
    public void audioWithoutVoiceNotesOpensAndCleans() {
        File song = file("WhatsApp Audio/AUD-1.mp3", 3000, 2);
        File other = file("WhatsApp Audio/AUD-2.ogg", 1000, 2);
        WhatsAppActivity overview = scan();
        IntentForResult started = open(overview, R.id.cdAudioView);
        assertNotNull(started);
        WhatsAppAudioActivity audio = Robolectric.buildActivity(WhatsAppAudioActivity.class, started.intent).setup().get();
        RecyclerView list = layout(audio);
        // Both files are 2 days old, so there is one bucket: a header and two rows, showing open.
        assertEquals(3, list.getAdapter().getItemCount());

        View row = list.findViewHolderForAdapterPosition(1).itemView;
        String name = ((TextView) row.findViewById(R.id.child_text_name)).getText().toString();
        row.findViewById(R.id.ivImageBox).performClick();
        audio.findViewById(R.id.btnClean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        finishClean(audio);

        // The test does not fix the order of the rows, so it reads the first row's name and checks
        // that exactly that file was deleted and the other kept.
        assertEquals(name.equals(song.getName()), !song.exists());
        assertEquals(name.equals(other.getName()), !other.exists());
    }

    @Test
    public void docsHeaderCollapsesAndExpandsAndCleanDeletesTheCheckedFile() {
        File pdf = file("WhatsApp Documents/DOC-1.pdf", 2000, 0);
        File txt = file("WhatsApp Documents/Sent/DOC-2.txt", 1000, 0);
        // DOC-2 is made a minute older than DOC-1; the later clicks on position 1 expect the pdf
        // as the first row.
        txt.setLastModified(pdf.lastModified() - 60_000);
        WhatsAppActivity overview = scan();
        WhatsAppDocsActivity docs = Robolectric.buildActivity(WhatsAppDocsActivity.class,
                open(overview, R.id.cdDocsView).intent).setup().get();
        RecyclerView list = layout(docs);

        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Collapsing leaves only the header; expanding again brings back three laid-out children.
        assertEquals(1, layout(docs).getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list = layout(docs);
        assertEquals(3, list.getChildCount());

        View first = list.findViewHolderForAdapterPosition(1).itemView;
        first.findViewById(R.id.llClickView).performClick();
        // Tapping the row body starts a view intent with MIME type application/pdf; ivImageBox
        // then marks the row for Clean.
        assertEquals("application/pdf", shadowOf(docs).getNextStartedActivity().getType());
        first.findViewById(R.id.ivImageBox).performClick();
        docs.findViewById(R.id.btnClean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        finishClean(docs);

        assertFalse(pdf.exists());
        assertTrue(txt.exists());
    }

    @Test
    public void cancelStopsTheCleanBeforeAnyFileGoes() {
        File image = file("WhatsApp Images/IMG-1.jpg", 1000, 9);
        WhatsAppImagesActivity images = Robolectric.buildActivity(WhatsAppImagesActivity.class,
                open(scan(), R.id.cdImageView).intent).setup().get();
        RecyclerView list = layout(images);
        // Position 1 is the lone 9-day-old image, under its bucket header at position 0.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.child_checkbox).performClick();
        PreferenceHelper.getInstance(images).setDoNotRemind(true);
        images.findViewById(R.id.btnClean).performClick();
        // Polls until the screen's cleanDialog field is set, so that its Cancel button exists to
        // be pressed.
        waitUntil(() -> images.cleanDialog != null);
        images.cleanDialog.findViewById(R.id.btnCancel).performClick();
        // The 1.5 s sleep and idle give a cancelled task time in which it could still delete.
        // CLEANED_MEMORY must then be 0, not the -1 default a missing extra would give.
        sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(image.exists());
        assertEquals(0, shadowOf(images).getResultIntent().getLongExtra("CLEANED_MEMORY", -1));
    }

    @Test
    public void aResultArrivingAfterTheListsWereClearedDoesNotCrash() {
        // The overview crashed when a child screen's result came back after its lists were cleared.
        file("WhatsApp Images/IMG-1.jpg", 3000, 0);
        WhatsAppActivity overview = scan();
        IntentForResult started = open(overview, R.id.cdImageView);
        // clearResults empties the overview's lists before the result arrives; 3000 − 1000 = 2000
        // bytes must still show, as 1.95KB.
        overview.clearResults();
        shadowOf(overview).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("CLEANED_MEMORY", 1000L));
        assertEquals("1.95KB", text(overview, R.id.tvImageSize));
    }

    /**
     * Writes a file of the given number of zero bytes under WhatsApp's media folder, creating
     * parent folders, and backdates its modified time by daysOld days. An IOException becomes an
     * AssertionError, so callers need no throws clause.
     */
    private static File file(String path, int bytes, int daysOld) {
        File file = new File(Environment.getExternalStorageDirectory(),
                "Android/media/com.whatsapp/WhatsApp/Media/" + path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // daysOld * DAY is computed as a long because DAY is long, so 400 days does not overflow
        // an int.
        file.setLastModified(System.currentTimeMillis() - daysOld * DAY);
        return file;
    }

    private static WhatsAppActivity scan() {
        // Builds the overview and then polls until scanningLayout is GONE, which marks the end of
        // the background scan.
        WhatsAppActivity activity = Robolectric.buildActivity(WhatsAppActivity.class).setup().get();
        waitUntil(() -> activity.scanningLayout.getVisibility() == View.GONE);
        return activity;
    }

    private static IntentForResult open(WhatsAppActivity overview, int card) {
        // Clicks the card and returns the activity it started for a result, or null when nothing
        // was started.
        overview.findViewById(card).performClick();
        return shadowOf(overview).getNextStartedActivityForResult();
    }

    private static RecyclerView layout(Activity activity) {
        // Idles the main looper so pending adapter updates are applied, then measures and lays out
        // at 1080 by 1920, so findViewHolderForAdapterPosition finds holders.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Waits for the clean task to finish and its dialog to close; returns the screen's result. */
    private static Intent finishClean(Activity screen) {
        // getResultIntent stays null until the screen calls setResult, so it is what the poll
        // waits on.
        waitUntil(() -> shadowOf(screen).getResultIntent() != null);
        return shadowOf(screen).getResultIntent();
    }

    private static void waitUntil(BooleanSupplier done) {
        // Polls every 20 ms, idling the main looper each time, and fails with "timed out" once 20
        // s have passed.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<AgeRange> ranges(List<FileBucket> buckets) {
        List<AgeRange> ranges = new ArrayList<>();
        for (FileBucket bucket : buckets) {
            ranges.add(bucket.ageRange);
        }
        return ranges;
    }

    private static String names(List<FileBucket> buckets, AgeRange range) {
        List<String> names = new ArrayList<>();
        for (FileBucket bucket : buckets) {
            if (bucket.ageRange == range) {
                // Collects names from every bucket of the given range and strips ".txt".
                bucket.entries.forEach(entry -> names.add(entry.file.getName().replace(".txt", "")));
            }
        }
        // Sorting by natural string order puts d60 before d7 and d120 before m3; the expected
        // strings follow that order.
        names.sort(null);
        return names.toString();
    }
}
