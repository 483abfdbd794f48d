/*
 * Checks AppLockActivity, which lists launcher apps with a lock toggle, and
 * AppLockSettingActivity, which stores the lock switches in AppLockSettPref. install registers a
 * package with a label and a launcher activity so it appears among the launcher apps. startList
 * waits for the activity's background load and then lets the main looper run three seconds of
 * queued work before anything is read. The overlay permission set through ShadowSettings decides
 * whether the list shows at once or a sheet asks for the permission first.
 */
package com.tools.applock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.ui.PermissionGuideActivity;
import com.tools.applock.LockTestKit;
import com.tools.applock.database.AppLockAppsPref;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.fragment.DrawOverBottomSheetFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The app list with its lock toggle, and the lock settings, started by their Intents. */
@RunWith(RobolectricTestRunner.class)
public class AppListAndSettingsTest {

    /**
     * Cast to App, the application class these tests run under.
     */
    private App app;

    @Before
    public void setUp() throws Exception {
        LockTestKit.resetPrefs();
        app = (App) RuntimeEnvironment.getApplication();
    }

    /**
     * A package with a label and a MAIN/LAUNCHER activity, which makes it a launcher app.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The launcher activity is named after the package plus ".Main".
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private AppLockActivity startList() throws Exception {
        AppLockActivity activity = Robolectric.buildActivity(AppLockActivity.class).setup().visible().get();
        // Blocks until the background load finishes, so appList is filled before the main looper
        // delivers its results.
        activity.loadTask.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void launcherAppsAreListedLockedFirstAndTheToggleWritesTheLockedSet() throws Exception {
        // With the permission granted, the main list is shown rather than the permission sheet.
        ShadowSettings.setCanDrawOverlays(true);
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        install("com.example.gamma", "Gamma");
        // Only gamma is locked before the list loads.
        AppLockAppsPref.getInstance(app).saveLocked(app, Arrays.asList("com.example.gamma"));
        AppLockActivity activity = startList();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlMain).getVisibility());
        assertEquals(3, activity.appList.size());
        // Gamma comes first because it is locked; alpha follows ahead of beta.
        assertEquals("com.example.gamma", activity.appList.get(0).getPackageName());
        assertEquals("com.example.alpha", activity.appList.get(1).getPackageName());

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measured and laid out by hand at 480 by 800, so the adapter binds rows and getChildAt
        // returns them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Row 1 is the unlocked alpha, so clicking it locks the app and shows the "locked" toast.
        list.getChildAt(1).performClick();
        assertTrue(AppLockAppsPref.getInstance(app).getLocked(app).contains("com.example.alpha"));
        assertEquals(activity.getString(R.string.app_locked), ShadowToast.getTextOfLatestToast());
        // Row 0 is the locked gamma, so clicking it unlocks the app and shows the "unlocked"
        // toast.
        list.getChildAt(0).performClick();
        assertFalse(AppLockAppsPref.getInstance(app).getLocked(app).contains("com.example.gamma"));
        assertEquals(activity.getString(R.string.app_unlocked), ShadowToast.getTextOfLatestToast());

        // Filtering on "bet" narrows appList to the one label containing it.
        activity.adapter.filter("bet");
        assertEquals(1, activity.appList.size());
        assertEquals("Beta", activity.appList.get(0).getAppName());
    }

    @Test
    public void missingOverlayPermissionLeadsThroughTheSheetToTheGuide() throws Exception {
        // Without the overlay permission, the list screen opens the permission sheet.
        ShadowSettings.setCanDrawOverlays(false);
        AppLockActivity activity = startList();
        DrawOverBottomSheetFragment sheet = null;
        // The sheet is found among the activity's fragments by type.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DrawOverBottomSheetFragment) {
                sheet = (DrawOverBottomSheetFragment) f;
            }
        }
        assertNotNull(sheet);
        // Allow on the sheet starts PermissionGuideActivity once queued main-thread work has run.
        sheet.getView().findViewById(R.id.btnAllow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PermissionGuideActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isDialogShown());
    }

    @Test
    public void settingsTurnTheWatcherOffAndOnAndStoreTheModes() {
        AppLockSettingActivity activity = Robolectric.buildActivity(AppLockSettingActivity.class).setup().get();
        AppLockSettPref prefs = AppLockSettPref.getInstance(app);
        // Each click on swEnable flips lock_state and starts the service with the matching stop or
        // start action.
        activity.findViewById(R.id.swEnable).performClick();
        assertFalse(prefs.getBoolean("lock_state", true));
        assertEquals("arytan.lock.stop", shadowOf(app).getNextStartedService().getAction());
        activity.findViewById(R.id.swEnable).performClick();
        assertTrue(prefs.getBoolean("lock_state", false));
        assertEquals("arytan.lock.start", shadowOf(app).getNextStartedService().getAction());
        // Rows 2, 3 and 4 each flip one boolean: lock_mode and unlock_fingerprint turn off, and
        // unlock_hide_line turns on.
        activity.findViewById(R.id.rl2).performClick();
        assertFalse(prefs.getBoolean("lock_mode", true));
        activity.findViewById(R.id.rl3).performClick();
        assertFalse(prefs.getBoolean("unlock_fingerprint", true));
        activity.findViewById(R.id.rl4).performClick();
        assertTrue(prefs.getBoolean("unlock_hide_line", false));
        // Row 6 opens the question screen.
        activity.findViewById(R.id.rl6).performClick();
        assertEquals(SetQuestionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
