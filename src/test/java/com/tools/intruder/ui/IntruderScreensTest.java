/*
 * Checks the intruder screens against a freshly emptied Intruder folder under
 * VaultStorage.rootPath, with lock preferences reset by LockTestKit before each test. Photo files
 * are made empty or not at all; the screens read the time and the app from the name alone: a
 * number, an underscore, a package name and .jpg. Settings go through the SettingsManager
 * singleton under intruder_enable and intruder_attempts. The tests read these back after clicking
 * through switches and dialogs.
 */
package com.tools.intruder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.LockTestKit;
import com.tools.applock.ui.EnrollPatternLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import unnamed.DeviceUtils;
import unnamed.VaultStorage;
import unnamed.SettingsManager;

/** The intruder screens: first screen, photo list with delete-all, settings and one photo. */
@RunWith(RobolectricTestRunner.class)
public class IntruderScreensTest {

    /**
     * The running application, cast to App, used for settings, labels and package lookups.
     */
    private App app;
    /**
     * The Intruder folder shared by the screens and the tests.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Clears lock state so no pattern is enrolled at the start of a test.
        LockTestKit.resetPrefs();
        app = (App) RuntimeEnvironment.getApplication();
        dir = new File(VaultStorage.rootPath, "Intruder");
        VaultStorage.createDirectory(dir);
        // listFiles returns null when the folder cannot be listed, so an empty array stands in.
        // Files left by earlier tests are deleted so the counts below start from zero.
        File[] old = dir.listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
    }

    @Test
    public void enablingWithoutALockGoesToEnrolment() {
        IntruderFirstScreenActivity activity = Robolectric.buildActivity(IntruderFirstScreenActivity.class).setup().get();
        // With no lock enrolled, enabling stores the flag, sends the user to pattern enrolment and
        // finishes this screen.
        activity.findViewById(R.id.btnEnable).performClick();
        assertTrue(SettingsManager.getInstance(app).getBoolean("intruder_enable", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnrollPatternLockActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photosAreListedAndDeleteAllEmptiesTheFolder() throws Exception {
        // Two empty photos. The one with the larger number, 2000, is expected first in the list.
        new File(dir, "1000_com.example.a.jpg").createNewFile();
        new File(dir, "2000_com.example.b.jpg").createNewFile();
        SettingsManager.getInstance(app).putBoolean("intruder_enable", true);
        IntruderSelfieActivity activity = Robolectric.buildActivity(IntruderSelfieActivity.class).setup().visible().get();
        // Blocks until the activity's load task returns, so the list data exists before the looper
        // is run.
        activity.asyncTask.get();
        // Advances the main looper four seconds so delayed posts that fill the list have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        RecyclerView list = activity.findViewById(R.id.intru_rec_details_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2000_com.example.b.jpg", activity.selfieAdapter.items.get(0).getName());

        // Selects delete through the menu the activity keeps, then confirms it with the dialog's
        // positive button.
        activity.onOptionsItemSelected(activity.optionsMenu.findItem(R.id.action_delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to about 1 s (50 checks, 20 ms apart) for the folder to empty, then drains the
        // looper so the list update lands.
        for (int i = 0; i < 50 && dir.listFiles().length > 0; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dir.listFiles().length);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void settingsStoreTheSwitchAndTheAttempts() {
        IntruderSettingActivity activity = Robolectric.buildActivity(IntruderSettingActivity.class).setup().get();
        ((SwitchCompat) activity.findViewById(R.id.swEnabled)).setChecked(true);
        assertTrue(SettingsManager.getInstance(app).getBoolean("intruder_enable", false));
        // The rl1 row opens a single-choice dialog of attempt counts.
        activity.findViewById(R.id.rl1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks entry 3, which is stored as 4 attempts, one more than its index. The default of 2
        // in the read below would show if nothing was saved.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(3), 3, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, SettingsManager.getInstance(app).getInt("intruder_attempts", 2));
        // The row's label is the same array entry that was picked.
        assertEquals(activity.getResources().getStringArray(R.array.intruder_attempts_times)[3],
                ((TextView) activity.findViewById(R.id.tvAttempts)).getText().toString());
    }

    @Test
    public void onePhotoShowsItsTimeAndApp() {
        // Uses this app's own package so its label can be looked up. The file need not exist,
        // since only its path is passed.
        File photo = new File(dir, "1000_" + app.getPackageName() + ".jpg");
        Intent intent = new Intent(app, IntruderSelfieViewActivity.class).putExtra("file", photo.getPath());
        IntruderSelfieViewActivity activity = Robolectric.buildActivity(IntruderSelfieViewActivity.class, intent).setup().get();
        String text = ((TextView) activity.findViewById(R.id.tvAppDetails)).getText().toString();
        // The time text comes from formatting the number before the underscore, 1000.
        assertTrue(text, text.contains(DeviceUtils.formatTimestamp("1000")));
        assertTrue(text, text.contains(DeviceUtils.getAppLabel(app, app.getPackageName())));
        // The screen stays open for a name it can parse.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onePhotoOfAnAppWithAnUnderscoreInItsPackageShowsItsName() {
        // The screen showed "Unknown" for apps like com.example.my_game.
        PackageInfo info = new PackageInfo();
        // Only the first underscore separates the time from the package here, so the package part
        // must stay com.example.my_game.
        info.packageName = "com.example.my_game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "My Game";
        // Installed with the label "My Game" so the screen has a name to show instead of its
        // unknown fallback.
        shadowOf(app.getPackageManager()).installPackage(info);
        File photo = new File(dir, "1000_com.example.my_game.jpg");
        Intent intent = new Intent(app, IntruderSelfieViewActivity.class).putExtra("file", photo.getPath());
        IntruderSelfieViewActivity activity = Robolectric.buildActivity(IntruderSelfieViewActivity.class, intent).setup().get();
        String text = ((TextView) activity.findViewById(R.id.tvAppDetails)).getText().toString();
        assertTrue(text, text.contains("My Game"));
    }
}
