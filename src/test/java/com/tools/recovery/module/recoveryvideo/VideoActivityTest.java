/*
 * Runs the video recovery flow: a direct video scan fills the static album list, and the album
 * screen opens the Movies album. One video is checked in VideoActivity, and Restore copies it
 * unchanged into RecoveredVideos and opens the result screen with type 1, the count and the
 * folder.
 */
package com.tools.recovery.module.recoveryvideo;

import static com.tools.recovery.RecoveryFiles.awaitStarted;
import static com.tools.recovery.RecoveryFiles.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.recovery.ui.RecoveryMainActivity;
import com.tools.recovery.ui.RecoveryRestoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import unnamed.FileSizeFormatter;

/** Browsing a video album and restoring the selected videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void restoreCopiesTheCheckedVideosIntoTheVideoRestoreFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // a.mp4 is newer and bigger, so by name, time or size order b.mkv is at position 1.
        bytes(new File(root, "Movies/a.mp4"), 3_000, 3_000);
        File mkv = bytes(new File(root, "Movies/b.mkv"), 2_000, 2_000);
        FileSizeFormatter.initialize();
        RecoveryMainActivity.videoAlbums.clear();
        // Type 1 selects video; the scan runs synchronously on the test thread.
        new RecoveryMainActivity.ScanTask(1, null).scanVideoFiles(root.getPath(), root.listFiles(), RuntimeEnvironment.getApplication());

        AlbumVideoActivity albums = Robolectric.buildActivity(AlbumVideoActivity.class).setup().get();
        assertEquals(albums.getString(R.string.video_recovery), albums.getSupportActionBar().getTitle().toString());
        // Idling lets the album list bind its first row before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) albums.findViewById(R.id.gv_folder)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(albums).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());

        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
        assertEquals(videos.getString(R.string.video_recovery), videos.getSupportActionBar().getTitle().toString());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = videos.findViewById(R.id.gv_folder);
        // Videos are picked through the row's cbSelected check box.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbSelected).performClick();
        videos.findViewById(R.id.btnRestore).performClick();
        Intent done = awaitStarted(videos);

        File folder = new File(root, "RecoveredVideos");
        // Only one file is restored, so the listing needs no sorting, and the name keeps its own
        // extension.
        assertEquals(List.of("b.mkv"), List.of(folder.list()));
        assertArrayEquals(Files.readAllBytes(mkv.toPath()), Files.readAllBytes(new File(folder, "b.mkv").toPath()));
        // The "type" extra is 1, the same medium number the scan task was built with.
        assertEquals(1, done.getIntExtra("type", -1));
        // The result screen reports the single copy and the restore folder.
        RecoveryRestoreActivity result = Robolectric.buildActivity(RecoveryRestoreActivity.class, done).setup().get();
        assertEquals("1", ((TextView) result.findViewById(R.id.tvNumber)).getText().toString());
        assertEquals(folder.getPath(), ((TextView) result.findViewById(R.id.tvPath)).getText().toString());
    }
}
