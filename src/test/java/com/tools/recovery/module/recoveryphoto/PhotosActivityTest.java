/*
 * Covers photo restore in two cases. The first goes from a direct photo scan through the album
 * screen to PhotosActivity, checks that Restore with nothing selected only shows a toast, then
 * restores two picked photos and checks names, bytes, media-scanner broadcasts and the result
 * screen. The second deletes one picked photo before Restore and checks the progress dialog's
 * counter. NATIVE graphics mode makes Bitmap encoding real, so the test images hold real JPEG and
 * PNG data.
 */
package com.tools.recovery.module.recoveryphoto;

import static com.tools.recovery.RecoveryFiles.awaitStarted;
import static com.tools.recovery.RecoveryFiles.image;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileSizeFormatter;

/** Browsing a photo album and restoring the selected photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosActivityTest {

    @Test
    public void restoreCopiesExactlyTheSelectedPhotosIntoThePhotoRestoreFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // A photo with no extension, plus b.jpg and c.png with older times; positions 0 and 2 in
        // the grid are IMG_7 and c.png, as the restored names below confirm.
        File noExtension = image(new File(root, "DCIM/IMG_7"), 60_000, 3_000);
        image(new File(root, "DCIM/b.jpg"), 20_000, 2_000);
        File png = image(new File(root, "DCIM/c.png"), 20_000, 1_000);
        FileSizeFormatter.initialize();
        RecoveryMainActivity.photoAlbums.clear();
        new RecoveryMainActivity.ScanTask(0, null).scanPhotoFiles(root.getPath(), root.listFiles(), RuntimeEnvironment.getApplication());

        AlbumPhotoActivity albums = Robolectric.buildActivity(AlbumPhotoActivity.class).setup().get();
        assertEquals(albums.getString(R.string.photo_recovery), albums.getSupportActionBar().getTitle().toString());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView albumList = albums.findViewById(R.id.gv_folder);
        albumList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(albums).getNextStartedActivity();
        assertEquals(PhotosActivity.class.getName(), open.getComponent().getClassName());
        // The "value" extra is 0, the position of the tapped album.
        assertEquals(0, open.getIntExtra("value", -1));

        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, open).setup().get();
        assertEquals(photos.getString(R.string.photo_recovery), photos.getSupportActionBar().getTitle().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Restore with no selection shows a toast and starts no screen.
        photos.findViewById(R.id.btnRestore).performClick();
        assertEquals(photos.getString(R.string.please_select_items_restore), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(photos).getNextStartedActivity());

        RecyclerView grid = photos.findViewById(R.id.gv_folder);
        // Selection is toggled by tapping the album_card view inside the row, not the row itself.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_card).performClick();
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.album_card).performClick();
        photos.findViewById(R.id.btnRestore).performClick();
        Intent done = awaitStarted(photos);

        File folder = new File(root, "RecoveredPhotos");
        List<String> restored = new ArrayList<>(List.of(folder.list()));
        restored.sort(null);
        // Each restored photo gets ".jpg" appended to its full name, whether or not it has an
        // extension: IMG_7 becomes IMG_7.jpg and c.png becomes c.png.jpg.
        assertEquals(List.of("IMG_7.jpg", "c.png.jpg"), restored);
        // Contents are copied unchanged, so the PNG data sits under a .jpg name.
        assertArrayEquals(Files.readAllBytes(noExtension.toPath()), Files.readAllBytes(new File(folder, "IMG_7.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(folder, "c.png.jpg").toPath()));
        // One media-scanner scan broadcast is expected for each copied photo, so two in all.
        long told = 0;
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())) {
                told++;
            }
        }
        assertEquals(2, told);

        // The result screen, built from the Intent that Restore started, shows the count and the
        // restore folder.
        RecoveryRestoreActivity result = Robolectric.buildActivity(RecoveryRestoreActivity.class, done).setup().get();
        assertEquals("2", ((TextView) result.findViewById(R.id.tvNumber)).getText().toString());
        assertEquals(folder.getPath(), ((TextView) result.findViewById(R.id.tvPath)).getText().toString());
    }

    @Test
    public void restoreProgressCountsOnlyCopiedPhotosWhenASelectedPhotoIsGone() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // a.jpg is newer and first by name, so it is at position 0; both photos are picked, then
        // a.jpg is removed from disk.
        File gone = image(new File(root, "DCIM/a.jpg"), 20_000, 2_000);
        image(new File(root, "DCIM/b.jpg"), 20_000, 1_000);
        FileSizeFormatter.initialize();
        RecoveryMainActivity.photoAlbums.clear();
        new RecoveryMainActivity.ScanTask(0, null).scanPhotoFiles(root.getPath(), root.listFiles(), RuntimeEnvironment.getApplication());
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotosActivity.class).putExtra("value", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = photos.findViewById(R.id.gv_folder);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_card).performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.album_card).performClick();
        // The file is deleted after selection, so Restore meets a missing source.
        assertTrue(gone.delete());

        photos.findViewById(R.id.btnRestore).performClick();
        // Waits for Restore to finish and open the next screen before the dialog is read.
        awaitStarted(photos);
        // The progress dialog's counter: one photo was copied, old code said 2.
        assertEquals("1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvNumber)).getText().toString());
    }
}
