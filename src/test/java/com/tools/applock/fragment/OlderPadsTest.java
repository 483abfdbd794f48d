/*
 * Drives the pattern and PIN login and unlock fragments inside a bare host activity under
 * Robolectric, checking that a wrong entry changes nothing and the right one acts. setUp resets
 * the preferences and installs com.example.a. Each test stores a pass, builds a fragment, adds it
 * through host, and then draws or types on its pad through LockTestKit. Login fragments are judged
 * by their effect on the host: finishing it, starting another screen, or rewriting the locked set.
 * Unlock fragments report through two callbacks that bump the failures and unlocks counters, and
 * through the pass-check flag in LockDatabase; both tests that use sensor() call it before hosting
 * the fragment.
 */
package com.tools.applock.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.LockTestKit;
import com.tools.applock.database.AppLockAppsPref;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.database.LockDatabase;
import com.tools.applock.ui.AppLockActivity;
import com.tools.applock.ui.AppLockSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Arrays;

/** The older login and unlock pads, each created by its caller in a host screen. */
@RunWith(RobolectricTestRunner.class)
public class OlderPadsTest {

    /**
     * Application context shared by setUp, host and sensor; the preference singletons and the
     * package manager shadow are reached through it.
     */
    private Context app;
    /**
     * Counted by the lambdas handed to the unlock fragments' setCallback; JUnit makes a new
     * instance for each test, so both start at zero.
     */
    private int failures;
    private int unlocks;

    @Before
    public void setUp() throws Exception {
        // Called first, so each test starts from the preference state LockTestKit resets rather
        // than from whatever an earlier test stored.
        LockTestKit.resetPrefs();
        app = RuntimeEnvironment.getApplication();
        // Registers com.example.a as an installed package, so code that looks up the locked
        // package through the package manager finds it.
        PackageInfo locked = new PackageInfo();
        locked.packageName = "com.example.a";
        locked.applicationInfo = new ApplicationInfo();
        locked.applicationInfo.packageName = "com.example.a";
        shadowOf(app.getPackageManager()).installPackage(locked);
    }

    private FragmentActivity host(Fragment fragment) {
        // setup() takes the activity through create, start and resume, so the fragment below is
        // attached to a live, resumed host.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists and requireView works as
        // soon as host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** A sensor with one enrolled finger. */
    private ShadowFingerprintManager sensor() {
        // The feature flag, detected hardware and one enrolled finger together make the
        // fingerprint path available; callers then use authenticationFails and
        // authenticationSucceeds on the returned shadow to drive whatever authentication the
        // hosted fragment started.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    @Test
    public void loginPatternRemovesTheAppFromTheLockedList() {
        // The stored pass "0125" matches the drawn cells 0, 1, 2, 5, so the first drawing below,
        // which ends at 4, is wrong and the second is right.
        AppLockSettPref.getInstance(app).putString("lock_pass", "0125");
        // Two packages are locked, so the later assertion shows that only the package passed to
        // the fragment is removed and the other stays.
        AppLockAppsPref.getInstance(app).saveLocked(app, Arrays.asList("com.example.a", "com.example.b"));
        // With "unlock_app" and a package name, the right pattern drops that package from the
        // locked list and finishes the host.
        PatternLoginFragment fragment = new PatternLoginFragment("unlock_app", "com.example.a");
        FragmentActivity activity = host(fragment);
        PatternLockView view = fragment.requireView().findViewById(R.id.patternLockView);
        LockTestKit.drawPattern(view, 0, 1, 2, 4);
        // A wrong pattern leaves the host running and the locked list as it was.
        assertFalse(activity.isFinishing());
        LockTestKit.drawPattern(view, 0, 1, 2, 5);
        assertEquals(Arrays.asList("com.example.b"), AppLockAppsPref.getInstance(app).getLocked(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginPinOpensTheSettingsAndAFingerOpensTheAppList() {
        AppLockSettPref.getInstance(app).putString("lock_pass", "2468");
        // With "lock_setting" and no package, the right PIN starts AppLockSettingActivity and
        // finishes the host.
        PinLoginFragment fragment = new PinLoginFragment("lock_setting", null);
        FragmentActivity activity = host(fragment);
        View pad = fragment.requireView().findViewById(R.id.pinLockView);
        LockTestKit.typePin(pad, "2469");
        // The wrong PIN "2469" starts nothing, so the started-activity queue is still empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
        LockTestKit.typePin(pad, "2468");
        assertEquals(AppLockSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The second half checks the fingerprint path on a fresh fragment in a new host, with the
        // sensor ready before hosting.
        ShadowFingerprintManager sensor = sensor();
        // With "home", a recognised finger starts AppLockActivity; that start is read from the
        // application's shadow rather than the activity's.
        activity = host(new PinLoginFragment("home", null));
        // A failed finger leaves the host open.
        sensor.authenticationFails();
        assertFalse(activity.isFinishing());
        sensor.authenticationSucceeds();
        assertEquals(AppLockActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlockPatternChecksTheOlderEnrolmentAndStopsAskingForTheApp() {
        // Writes straight into the applock_enroll_lock_pref file rather than going through
        // AppLockSettPref; the unlock fragments check against this stored pass.
        app.getSharedPreferences("applock_enroll_lock_pref", Context.MODE_PRIVATE).edit().putString("lock_pass", "0125").commit();
        PatternUnlockFragment fragment = new PatternUnlockFragment();
        // Set before hosting, so the pass-check flag that the fragment updates belongs to
        // com.example.a.
        fragment.setPackageName("com.example.a");
        fragment.setCallback(() -> failures++, () -> unlocks++);
        host(fragment);
        PatternLockView view = fragment.requireView().findViewById(R.id.patternLockView);
        LockTestKit.drawPattern(view, 0, 1, 2, 4);
        assertEquals(1, failures);
        assertEquals(0, unlocks);
        // After one failure the package's pass-check flag is true; the right pattern below turns
        // it false and calls the unlock callback once.
        assertTrue(new LockDatabase(app).getPassCheck("com.example.a"));
        LockTestKit.drawPattern(view, 0, 1, 2, 5);
        assertEquals(1, unlocks);
        assertFalse(new LockDatabase(app).getPassCheck("com.example.a"));
    }

    @Test
    public void unlockPinTakesAFingerFromTheSensor() {
        app.getSharedPreferences("applock_enroll_lock_pref", Context.MODE_PRIVATE).edit().putString("lock_pass", "1357").commit();
        ShadowFingerprintManager sensor = sensor();
        PinUnlockFragment fragment = new PinUnlockFragment();
        fragment.setPackageName("com.example.a");
        fragment.setCallback(() -> failures++, () -> unlocks++);
        host(fragment);
        // The fingerprint row is visible because the sensor was made ready before the fragment was
        // hosted.
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.llFingerPrintLayout).getVisibility());
        // "1358" differs from the stored "1357" in its last digit, so the failure callback runs
        // once.
        LockTestKit.typePin(fragment.requireView().findViewById(R.id.pinLockView), "1358");
        assertEquals(1, failures);
        sensor.authenticationSucceeds();
        // Lets queued main-thread work run before the unlock counter is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, unlocks);
        assertFalse(new LockDatabase(app).getPassCheck("com.example.a"));
    }
}
