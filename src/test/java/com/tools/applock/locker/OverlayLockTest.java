/*
 * Exercises the overlay locks shown over a locked app: UnlockDialog directly, AppLockViewManager,
 * which opens a dialog, and AppLockWindowManager, a view placed in an activity. setUp stores the
 * pattern pass "0125" and installs com.example.a; the PIN tests overwrite lock_type with 2 and the
 * pass with "2468" before building their lock. The view and window managers report success through
 * the shared listener, whose onSuccess counts unlocks. The dialog is judged by whether it is still
 * showing and by the static AppLockManager.lockAfterScreenOFF set.
 */
package com.tools.applock.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.andrognito.patternlockview.PatternLockView;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.LockTestKit;
import com.tools.applock.callback.PasswordProcessListener;
import com.tools.applock.database.AppLockSettPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The overlay locks, each created by its caller over a locked app. */
@RunWith(RobolectricTestRunner.class)
public class OverlayLockTest {

    /**
     * Application context; the dialogs and managers are built on it and read the preferences
     * stored through it.
     */
    private Context app;
    private int unlocks;
    /**
     * Only successes are counted; a wrong entry is checked as a count that stays at zero, so
     * onFails does nothing.
     */
    private final PasswordProcessListener listener = new PasswordProcessListener() {
        @Override
        public void onSuccess() {
            unlocks++;
        }

        @Override
        public void onFails() {
        }
    };

    @Before
    public void setUp() throws Exception {
        LockTestKit.resetPrefs();
        app = RuntimeEnvironment.getApplication();
        // Pattern pass shared by the pattern tests; the drawn cells 0, 1, 2, 5 match it.
        AppLockSettPref.getInstance(app).putString("lock_pass", "0125");
        PackageInfo locked = new PackageInfo();
        locked.packageName = "com.example.a";
        locked.applicationInfo = new ApplicationInfo();
        locked.applicationInfo.packageName = "com.example.a";
        shadowOf(app.getPackageManager()).installPackage(locked);
    }

    @Test
    public void unlockDialogOpensOnTheStoredPatternAndLetsTheAppThroughUntilScreenOff() {
        // The reference is dropped at once; the last assertion of this test reads the static
        // AppLockManager.lockAfterScreenOFF set.
        new AppLockManager(app);
        // With lock_mode off, an unlocked app is let through until the screen goes off, which is
        // what puts it in lockAfterScreenOFF.
        AppLockSettPref.getInstance(app).putBoolean("lock_mode", false);
        UnlockDialog dialog = new UnlockDialog(app, "com.example.a");
        dialog.show();
        PatternLockView view = dialog.findViewById(R.id.patternLockView);
        // With no lock_type stored, the dialog shows the pattern pad and hides the PIN layout.
        assertEquals(View.GONE, dialog.findViewById(R.id.llPinLayout).getVisibility());
        LockTestKit.drawPattern(view, 0, 1, 2, 4);
        // The wrong pattern ending at 4 keeps the dialog up.
        assertTrue(dialog.isShowing());
        LockTestKit.drawPattern(view, 0, 1, 2, 5);
        assertFalse(dialog.isShowing());
        // The right pattern dismisses the dialog and adds the package to the let-through set.
        assertTrue(AppLockManager.lockAfterScreenOFF.contains("com.example.a"));
    }

    @Test
    public void unlockDialogTakesThePinAndBackGoesHome() {
        AppLockSettPref.getInstance(app).putInt("lock_type", 2);
        AppLockSettPref.getInstance(app).putString("lock_pass", "2468");
        UnlockDialog dialog = new UnlockDialog(app, "com.example.a");
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.llPatternLayout).getVisibility());
        // Back on the lock starts an Intent with the home category and dismisses the dialog
        // instead of revealing the locked app.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(dialog.isShowing());

        // A fresh dialog is needed because Back dismissed the first.
        dialog = new UnlockDialog(app, "com.example.a");
        dialog.show();
        LockTestKit.typePin(dialog.findViewById(R.id.pinLockView), "2468");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void viewManagerShowsTheLockAndReportsTheUnlock() {
        AppLockViewManager manager = new AppLockViewManager(app);
        manager.setListener(listener);
        // The dialog opened here is found through ShadowDialog as the latest one shown.
        manager.showLockDialog(true, "com.example.a");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        PatternLockView view = dialog.findViewById(R.id.patternLockView);
        // Cells 3, 4, 5, 8 do not match "0125", so onSuccess is not called and the count stays 0.
        LockTestKit.drawPattern(view, 3, 4, 5, 8);
        assertEquals(0, unlocks);
        LockTestKit.drawPattern(view, 0, 1, 2, 5);
        assertEquals(1, unlocks);
        // After the right pattern, the listener has seen one success and the dialog is gone.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void windowManagerShowsTheAppOverItsBlurredIconAndReportsTheUnlock() {
        AppLockSettPref.getInstance(app).putInt("lock_type", 2);
        AppLockSettPref.getInstance(app).putString("lock_pass", "2468");
        // visible() attaches the activity to a window, so the lock view placed in it can be
        // measured and shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        AppLockWindowManager lock = new AppLockWindowManager(activity);
        lock.setListener(listener);
        activity.setContentView(lock);
        // The lock view starts hidden and only appears after showView.
        assertEquals(View.GONE, lock.getVisibility());
        lock.showView("com.example.a");
        // Queued main-thread work runs before the visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, lock.getVisibility());
        // The lock screen's background is a bitmap, the app's blurred icon.
        assertTrue(lock.findViewById(R.id.lockScreen).getBackground() instanceof BitmapDrawable);
        // "2467" is one digit off "2468", so nothing is reported.
        LockTestKit.typePin(lock.findViewById(R.id.pinLockView), "2467");
        assertEquals(0, unlocks);
        LockTestKit.typePin(lock.findViewById(R.id.pinLockView), "2468");
        assertEquals(1, unlocks);
    }
}
