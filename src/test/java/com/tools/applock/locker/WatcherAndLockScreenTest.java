/*
 * Feeds fake foreground events into the usage-stats shadow and steps AppLockManager.lockApp by
 * hand to see when a lock dialog appears, and drives AppLockScreenActivity with patterns to check
 * the let-through list and intruder photos. setUp stores pattern type 1 with pass "0125" and locks
 * only com.example.locked. foreground appends a MOVE_TO_FOREGROUND event whose timestamp grows
 * with each call, so the newest call is the latest event. tick runs one lockApp pass and then the
 * main looper, so any dialog it posts is shown before the assertions. The static
 * lockAfterScreenOFF set carries a successful unlock over to the watcher's later passes.
 */
package com.tools.applock.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;

import com.andrognito.patternlockview.PatternLockView;
import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.service.NotificationBarService;
import com.tools.applock.LockTestKit;
import com.tools.applock.database.AppLockAppsPref;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.ui.AppLockScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.util.Arrays;

import unnamed.VaultStorage;
import unnamed.SettingsManager;

/** The foreground watcher deciding what to lock, and the lock screen it starts. */
@RunWith(RobolectricTestRunner.class)
public class WatcherAndLockScreenTest {

    /**
     * Cast to App, the application class these tests run under.
     */
    private App app;

    @Before
    public void setUp() throws Exception {
        LockTestKit.resetPrefs();
        app = (App) RuntimeEnvironment.getApplication();
        // Type 1 with pass "0125", so the right drawing is cells 0, 1, 2, 5.
        AppLockSettPref.getInstance(app).putInt("lock_type", 1);
        AppLockSettPref.getInstance(app).putString("lock_pass", "0125");
        AppLockAppsPref.getInstance(app).saveLocked(app, Arrays.asList("com.example.locked"));
    }

    /**
     * Offset added to each event time, growing by one per call so events sort in call order; the
     * first call is stamped now minus 1000 ms, the second one millisecond later.
     */
    private long order;

    private void foreground(String packageName) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        ShadowUsageStatsManager shadow = shadowOf(usm);
        // Stamped about a second in the past plus order, so each event has already happened and
        // later calls still sort after earlier ones.
        shadow.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(packageName)
                .setTimeStamp(System.currentTimeMillis() - 1000 + order++)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND)
                .build());
    }

    /** One 50 ms tick of the watcher, with the main thread let run. */
    private void tick(AppLockManager watcher) {
        // One pass of the watcher over the latest foreground event.
        watcher.lockApp();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void lockedAppInFrontGetsOneLockThatTheRightPatternLiftsUntilTheAppIsLeft() {
        // The status-bar service runs the watcher; on Android 10+ it shows the lock as its overlay.
        AppLockManager watcher = new AppLockManager(Robolectric.buildService(NotificationBarService.class).create().get());
        // A package that is not in the locked list produces no dialog.
        foreground("com.example.free");
        tick(watcher);
        assertNull(ShadowDialog.getLatestDialog());
        foreground("com.example.locked");
        // Five passes over the same locked app in front still yield one dialog, so repeated passes
        // do not stack locks.
        for (int i = 0; i < 5; i++) {
            tick(watcher);
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        UnlockDialog lock = (UnlockDialog) ShadowDialog.getLatestDialog();
        PatternLockView view = lock.findViewById(R.id.patternLockView);
        // Cells 3, 4, 5, 8 are wrong, and a further pass keeps the same dialog up.
        LockTestKit.drawPattern(view, 3, 4, 5, 8);
        tick(watcher);
        assertTrue(lock.isShowing());
        LockTestKit.drawPattern(view, 0, 1, 2, 5);
        assertFalse(lock.isShowing());
        // After the right pattern, another pass with the app still in front opens no new dialog.
        tick(watcher);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // lock_mode on (the default): once left, the app is locked again when it comes back.
        foreground("com.example.free");
        tick(watcher);
        foreground("com.example.locked");
        tick(watcher);
        // Leaving for com.example.free and coming back opens a second dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rightPatternLetsTheAppThroughUntilItIsLeft() {
        // Constructed so the lock screen's success and the lockApp passes below share the
        // watcher's state.
        AppLockManager watcher = new AppLockManager(app);
        // The lock screen reads the locked package from the lock_package_name extra.
        Intent intent = new Intent(app, AppLockScreenActivity.class).putExtra("lock_package_name", "com.example.locked");
        AppLockScreenActivity screen = Robolectric.buildActivity(AppLockScreenActivity.class, intent).setup().visible().get();
        // The right pattern finishes the screen and adds the package to lockAfterScreenOFF.
        LockTestKit.drawPattern((PatternLockView) screen.findViewById(R.id.patternLockView), 0, 1, 2, 5);
        assertTrue(screen.isFinishing());
        assertTrue(AppLockManager.lockAfterScreenOFF.contains("com.example.locked"));

        foreground("com.example.locked");
        // With the app let through, a pass while it is in front starts no lock screen.
        watcher.lockApp();
        assertNull(shadowOf(app).getNextStartedActivity());
        // lock_mode on (the default): leaving the app drops it from the let-through list.
        foreground("com.example.free");
        // A pass after another app comes to the front removes the package from the set.
        watcher.lockApp();
        assertFalse(AppLockManager.lockAfterScreenOFF.contains("com.example.locked"));
    }

    @Test
    public void wrongPatternsTakeAnIntruderSelfieAfterTheSetAttempts() {
        new AppLockManager(app);
        // Intruder capture is turned on in SettingsManager, and the attempt threshold is 2 in
        // intruder_selfie_pref.
        SettingsManager.getInstance(app).putBoolean("intruder_enable", true);
        app.getSharedPreferences("intruder_selfie_pref", Context.MODE_PRIVATE).edit().putInt("intruder_attempts", 2).commit();
        // Camera permission plus a front-facing camera at id 0 give the capture a camera to open.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Photos land in the Intruder folder under VaultStorage.rootPath; the count taken first
        // lets the test pass even if earlier photos exist.
        File dir = new File(VaultStorage.rootPath, "Intruder");
        File[] before = dir.listFiles();
        // listFiles returns null when the folder does not exist, which counts as zero.
        int count = before == null ? 0 : before.length;

        Intent intent = new Intent(app, AppLockScreenActivity.class).putExtra("lock_package_name", "com.example.locked");
        AppLockScreenActivity screen = Robolectric.buildActivity(AppLockScreenActivity.class, intent).setup().visible().get();
        PatternLockView view = screen.findViewById(R.id.patternLockView);
        LockTestKit.drawPattern(view, 3, 4, 5, 8);
        // One wrong pattern is below the threshold of 2, so no photo is added; the folder may not
        // exist yet.
        assertEquals(count, dir.exists() ? dir.listFiles().length : 0);
        LockTestKit.drawPattern(view, 3, 4, 5, 8);
        File[] after = dir.listFiles();
        // The second wrong pattern reaches the threshold and adds exactly one photo.
        assertEquals(count + 1, after.length);
        boolean named = false;
        for (File f : after) {
            // Photo names are digits, an underscore and the locked package, ending in .jpg.
            named |= f.getName().matches("\\d+_com\\.example\\.locked\\.jpg");
        }
        assertTrue(named);
        // Taking the photo does not close the lock screen.
        assertFalse(screen.isFinishing());
    }
}
