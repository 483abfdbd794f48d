/*
 * Checks the recovery scan two ways. Tapping a card on RecoveryMainActivity starts a scan that
 * shows the scanning panel, counts files, fills the static album lists and opens the album screen,
 * or the no-file screen for an empty medium. Calling each medium's scan method directly pins down
 * which files and folders count. The static album lists are shared by all these paths, so the
 * direct scans clear them first.
 */
package com.tools.recovery.ui;

import static com.tools.recovery.RecoveryFiles.awaitStarted;
import static com.tools.recovery.RecoveryFiles.bytes;
import static com.tools.recovery.RecoveryFiles.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.recovery.module.recoveryphoto.AlbumPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import unnamed.VideoAlbum;
import unnamed.AudioAlbum;
import unnamed.AudioFile;
import unnamed.PhotoAlbum;
import unnamed.RecoveredPhoto;
import unnamed.RecoveredVideo;

/** The recovery scan: started from its screen, and its rules for each medium. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecoveryMainActivityTest {

    private final File root = Environment.getExternalStorageDirectory();

    /**
     * Targets the activity by explicit package and class name and takes it through setup to a
     * resumed state.
     */
    private RecoveryMainActivity start() {
        return Robolectric.buildActivity(RecoveryMainActivity.class, new Intent().setClassName(
                "com.galroro.fourgbrammemorybooster", RecoveryMainActivity.class.getName())).setup().get();
    }

    @Test
    public void photoScanCountsFilesOpensAlbumsAndAnEmptyCategoryOpensNoFile() throws Exception {
        // Folder times are set after their files are written, since creating a file updates its
        // folder's modified time.
        image(new File(root, "DCIM/Camera/a.jpg"), 20_000, 1_000_000);
        new File(root, "DCIM/Camera").setLastModified(1_000_000);
        image(new File(root, "Pictures/b.png"), 20_000, 3_000_000);
        image(new File(root, "Pictures/c.jpg"), 20_000, 2_000_000);
        new File(root, "Pictures").setLastModified(3_000_000);
        RecoveryMainActivity activity = start();

        activity.findViewById(R.id.cvImage).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llScanning).getVisibility());
        // Tapping the image card starts the scan; awaitStarted returns once the scan opens the
        // next screen.
        Intent albums = awaitStarted(activity);
        assertEquals(AlbumPhotoActivity.class.getName(), albums.getComponent().getClassName());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tvNumber)).getText().toString());
        assertEquals(2, RecoveryMainActivity.photoAlbums.size());
        // Pictures, whose folder time is later, is album 0, with b.png (newer) before c.jpg.
        assertEquals(new File(root, "Pictures").getPath(), RecoveryMainActivity.photoAlbums.get(0).path);
        assertEquals(List.of("b.png", "c.jpg"), photoNames(RecoveryMainActivity.photoAlbums.get(0)));

        // The album screen's first layout tells the main screen to leave "scanning".
        Robolectric.buildActivity(AlbumPhotoActivity.class, albums).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.llScanning).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nScrollView).getVisibility());

        // Only photos exist, so the audio scan finds nothing and opens the no-file screen with
        // type 2, the audio medium.
        activity.findViewById(R.id.cvAudio).performClick();
        Intent none = awaitStarted(activity);
        assertEquals(RecoveryNoFileActivity.class.getName(), none.getComponent().getClassName());
        assertEquals(2, none.getIntExtra("type", -1));
    }

    @Test
    public void photoRulesSizesDecodingFoldersAndRestoreFolder() throws Exception {
        RecoveryMainActivity activity = start();
        File dcim = new File(root, "DCIM");
        // A photo of 10,001 bytes is kept and one of 10,000 bytes dropped, so a photo must be
        // larger than 10,000 bytes.
        image(new File(dcim, "ok.jpg"), 10_001, 5_000);
        image(new File(dcim, "small.jpg"), 10_000, 5_000);
        // broken.jpg is big enough but holds no image data, and it is left out.
        bytes(new File(dcim, "broken.jpg"), 60_000, 5_000);
        // Without an image extension, raw.dat at 50,000 bytes is dropped while big.dat at 50,001
        // is kept, both with real image data.
        image(new File(dcim, "raw.dat"), 50_000, 5_000);
        image(new File(dcim, "big.dat"), 50_001, 9_000);
        // A subfolder forms its own album rather than joining DCIM.
        image(new File(dcim, "Sub/s.png"), 20_000, 5_000);
        // Photos already in the RecoveredPhotos restore folder are not offered again.
        image(new File(root, "RecoveredPhotos/restored.jpg"), 20_000, 5_000);

        scan(activity, 0);

        List<String> albums = new ArrayList<>();
        for (PhotoAlbum album : RecoveryMainActivity.photoAlbums) {
            // Each album becomes "relative path=[names]", and the list is sorted so album order
            // does not matter.
            albums.add(album.path.substring(root.getPath().length()) + "=" + photoNames(album));
        }
        albums.sort(null);
        assertEquals(List.of("/DCIM/Sub=[s.png]", "/DCIM=[big.dat, ok.jpg]"), albums);
    }

    @Test
    public void audioAndVideoRulesExtensionsSizesDurationAndFilesPastTwoGigabytes() throws Exception {
        RecoveryMainActivity activity = start();
        File music = new File(root, "Music");
        // song.mp3 at 10,001 bytes is kept while short.ogg at 10,000 is not, and tune.mid is
        // dropped despite its 60,000 bytes.
        bytes(new File(music, "song.mp3"), 10_001, 5_000);
        bytes(new File(music, "short.ogg"), 10_000, 5_000);
        bytes(new File(music, "tune.mid"), 60_000, 5_000);
        // setLength makes a 3 GiB file (3 << 30 = 3,221,225,472 bytes) without writing data; its
        // size must come back whole, past the int range.
        try (RandomAccessFile huge = new RandomAccessFile(new File(music, "long.flac"), "rw")) {
            huge.setLength(3L << 30);
        }
        new File(music, "long.flac").setLastModified(9_000);
        File clip = bytes(new File(root, "Movies/clip.mp4"), 100, 5_000);
        bytes(new File(root, "Movies/clip.avi"), 60_000, 5_000);
        bytes(new File(root, "RecoveredVideos/old.mp4"), 100, 5_000);
        // The shadow retriever reports 65,000 ms for the 100-byte clip, which shows as 1:05 (65 s
        // = 1 min 5 s).
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");

        scan(activity, 2);
        assertEquals(1, RecoveryMainActivity.audioAlbums.size());
        AudioAlbum album = RecoveryMainActivity.audioAlbums.get(0);
        List<String> names = new ArrayList<>();
        for (AudioFile file : album.getFiles()) {
            names.add(new File(file.getPath()).getName() + ":" + file.getSize());
        }
        // long.flac, with the later time of 9,000, is listed before song.mp3 at 5,000.
        assertEquals(List.of("long.flac:" + (3L << 30), "song.mp3:10001"), names);

        scan(activity, 1);
        // Of the three video files, only clip.mp4 is found; clip.avi and RecoveredVideos/old.mp4
        // are left out.
        assertEquals(1, RecoveryMainActivity.videoAlbums.size());
        VideoAlbum videos = RecoveryMainActivity.videoAlbums.get(0);
        assertEquals(1, videos.getFiles().size());
        RecoveredVideo sample = videos.getFiles().get(0);
        assertEquals(clip.getPath(), sample.getPath());
        assertEquals("mp4", sample.getType());
        assertEquals("1:05", sample.getDuration());
    }

    @Test
    public void anUnreadableFolderIsSkippedInsteadOfAbortingTheScan() {
        // A folder that could not be listed (null listing) crashed the scan, so no album showed.
        RecoveryMainActivity activity = start();
        RecoveryMainActivity.photoAlbums.clear();
        RecoveryMainActivity.audioAlbums.clear();
        // Null listings are passed straight in, and the lists are cleared beforehand, so empty
        // lists afterwards show nothing was added.
        RecoveryMainActivity.ScanTask task = new RecoveryMainActivity.ScanTask(0, activity);
        task.scanPhotoFiles(root.getPath(), null, activity);
        task.scanAudioFiles(root.getPath(), null, activity);
        assertTrue(RecoveryMainActivity.photoAlbums.isEmpty());
        assertTrue(RecoveryMainActivity.audioAlbums.isEmpty());
    }

    /** Runs the scan of one medium over shared storage, as the task's background step does. */
    private void scan(RecoveryMainActivity activity, int type) {
        // All three lists are cleared, since one scan fills only its own medium's list.
        RecoveryMainActivity.photoAlbums.clear();
        RecoveryMainActivity.videoAlbums.clear();
        RecoveryMainActivity.audioAlbums.clear();
        RecoveryMainActivity.ScanTask task = new RecoveryMainActivity.ScanTask(type, activity);
        File[] files = root.listFiles();
        if (type == 0) {
            task.scanPhotoFiles(root.getPath(), files, activity);
        } else if (type == 1) {
            task.scanVideoFiles(root.getPath(), files, activity);
        } else {
            task.scanAudioFiles(root.getPath(), files, activity);
        }
        // count must be positive, so a scan that found nothing fails here.
        assertTrue(task.count > 0);
    }

    /**
     * Collects the file names of an album's photos in the album's own order.
     */
    private static List<String> photoNames(PhotoAlbum album) {
        List<String> names = new ArrayList<>();
        for (RecoveredPhoto photo : album.getFiles()) {
            names.add(new File(photo.getPath()).getName());
        }
        return names;
    }
}
