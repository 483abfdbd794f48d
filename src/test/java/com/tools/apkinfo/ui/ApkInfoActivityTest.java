/*
 * Runs the APK analyser over files that the tests write to external storage, and checks what it
 * lists. One test plants a valid archive in a nested folder beside a broken archive and a non-APK
 * file. It then checks the single row's label, manifest details, permissions and share Intent. The
 * other test plants only a misleading name and expects the empty message.
 */
package com.tools.apkinfo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The APK analyser, started by its Intent, over files the test writes to shared storage. */
@RunWith(RobolectricTestRunner.class)
public class ApkInfoActivityTest {

    private final File root = Environment.getExternalStorageDirectory();

    @Test
    public void listsEachReadableArchiveWithWhatItsManifestSaysAndSharesIt() throws Exception {
        // The archive sits two folders deep, so its row appears only if the scan descends into
        // subfolders.
        File apk = new File(root, "Download/Tools/app.apk");
        apk.getParentFile().mkdirs();
        // The build's own resource package: an archive with a compiled manifest and resources.
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath());
        // Three bytes are not a valid archive and a .txt name is not an APK; neither may add a
        // row, which is why the count below is exactly one.
        Files.write(new File(root, "Download/broken.apk").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(root, "notes.txt").toPath(), new byte[]{1});

        ApkInfoActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measuring and laying out makes the RecyclerView bind its rows; without this,
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("4GB RAM Memory Booster", ((TextView) row.findViewById(R.id.tvApkLabel)).getText().toString());
        String[] details = ((TextView) row.findViewById(R.id.tvApkDetails)).getText().toString().split("\n");
        assertEquals("com.galroro.fourgbrammemorybooster", details[0]);
        assertEquals("Version 1.0 (1)", details[1]);
        assertEquals("Min SDK 21, target SDK 34", details[2]);
        // The fourth line is a size ending in B, then two spaces, then the full path; the line
        // itself serves as the failure message.
        assertTrue(details[3], details[3].endsWith("B  " + apk.getPath()));
        assertTrue(((TextView) row.findViewById(R.id.tvApkPermissions)).getText().toString()
                .startsWith("Permissions: android.permission.INTERNET, "));

        row.findViewById(R.id.btnShare).performClick();
        // The share goes through a chooser, so the SEND intent is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/vnd.android.package-archive", share.getType());
        assertEquals(Uri.parse("content://com.galroro.fourgbrammemorybooster.provider/external/Download/Tools/app.apk"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withNoArchiveSaysSo() throws Exception {
        // The name contains .apk but does not end with it, so no row is expected.
        Files.write(new File(root, "readme.apk.txt").toPath(), new byte[]{1});

        ApkInfoActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoApkFound).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    /** Starts the screen and waits for its storage walk to report. */
    private ApkInfoActivity start() throws InterruptedException {
        ApkInfoActivity activity = Robolectric.buildActivity(ApkInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApkInfoActivity.class)).setup().get();
        View progress = activity.findViewById(R.id.progressBar);
        // Polls at most 500 times at 10 ms, about five seconds, idling the main looper each round
        // so that results posted by the scan are applied. On timeout it returns anyway and the
        // caller's assertions fail.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }
}
