/*
 * Runs the audio recovery flow: a direct audio scan of shared storage fills the static album list,
 * and the album screen opens the Music album. Two files are then picked in AudioActivity, and
 * Restore copies them into RecoveredAudio and opens the result screen with the count and folder.
 */
package com.tools.recovery.module.recoveryaudio;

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
import java.util.ArrayList;
import java.util.List;

import unnamed.FileSizeFormatter;

/** Browsing an audio album and restoring the selected files. */
@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {

    @Test
    public void restoreCopiesTheSelectedFilesIntoTheAudioRestoreFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Three 12,000-byte files with falling modified times; whether the list is sorted by name
        // or newest first, positions 0 and 2 are a.mp3 and c.m4a.
        File mp3 = bytes(new File(root, "Music/a.mp3"), 12_000, 3_000);
        bytes(new File(root, "Music/b.wav"), 12_000, 2_000);
        File m4a = bytes(new File(root, "Music/c.m4a"), 12_000, 1_000);
        FileSizeFormatter.initialize();
        // The album list is static, so it is cleared before the scan to hold only this test's
        // files.
        RecoveryMainActivity.audioAlbums.clear();
        // Type 2 selects audio; calling scanAudioFiles directly runs the scan synchronously on the
        // test thread with no activity attached.
        new RecoveryMainActivity.ScanTask(2, null).scanAudioFiles(root.getPath(), root.listFiles(), RuntimeEnvironment.getApplication());

        AlbumAudioActivity albums = Robolectric.buildActivity(AlbumAudioActivity.class).setup().get();
        assertEquals(albums.getString(R.string.audio_recovery), albums.getSupportActionBar().getTitle().toString());
        // Idling the main looper lets the RecyclerView bind its rows before view holders are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView albumList = albums.findViewById(R.id.gv_folder);
        assertEquals("Music", ((TextView) albumList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_folder2)).getText().toString());
        albumList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(albums).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), open.getComponent().getClassName());

        // The Intent from the album tap tells AudioActivity which album to show.
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, open).setup().get();
        assertEquals(audio.getString(R.string.audio_recovery), audio.getSupportActionBar().getTitle().toString());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = audio.findViewById(R.id.gv_folder);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        audio.findViewById(R.id.btnRestore).performClick();
        // Restore copies on background work; awaitStarted idles the main looper until that work
        // opens the result screen.
        Intent done = awaitStarted(audio);

        File folder = new File(root, "RecoveredAudio");
        // File.list() gives no guaranteed order, so the names are sorted before comparing.
        List<String> restored = new ArrayList<>(List.of(folder.list()));
        restored.sort(null);
        assertEquals(List.of("a.mp3", "c.m4a"), restored);
        // Each copy must match its source byte for byte.
        assertArrayEquals(Files.readAllBytes(mp3.toPath()), Files.readAllBytes(new File(folder, "a.mp3").toPath()));
        assertArrayEquals(Files.readAllBytes(m4a.toPath()), Files.readAllBytes(new File(folder, "c.m4a").toPath()));
        RecoveryRestoreActivity result = Robolectric.buildActivity(RecoveryRestoreActivity.class, done).setup().get();
        assertEquals("2", ((TextView) result.findViewById(R.id.tvNumber)).getText().toString());
        assertEquals(folder.getPath(), ((TextView) result.findViewById(R.id.tvPath)).getText().toString());
    }
}
