/*
 * Covers enrolment of a pattern, a PIN and a security question, login by the "direction" extra,
 * and reset by answer, each screen started by its Intent under Robolectric. setUp resets the
 * preferences, and prefs() reads and writes the AppLockSettPref singleton the screens use. start
 * adds the direction only when one is given, then builds the activity up to visible. Assertions
 * read lock_type, lock_pass and the question fields from prefs, and the next screen from the
 * activity's shadow.
 */
package com.tools.applock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.andrognito.patternlockview.PatternLockView;
import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.LockTestKit;
import com.tools.applock.database.AppLockSettPref;
import com.tools.intruder.ui.IntruderSelfieActivity;
import com.tools.vault.ui.VaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppLockPatternFragment;

/** Enrolment (pattern, PIN, question), login by direction and reset, started by their Intents. */
@RunWith(RobolectricTestRunner.class)
public class EnrolAndLoginTest {

    private App app;

    @Before
    public void setUp() throws Exception {
        LockTestKit.resetPrefs();
        app = (App) RuntimeEnvironment.getApplication();
    }

    /**
     * The AppLockSettPref singleton the screens read and write.
     */
    private AppLockSettPref prefs() {
        return AppLockSettPref.getInstance(app);
    }

    /**
     * A null direction leaves the extra off, so the screen runs with no direction.
     */
    private <T extends android.app.Activity> T start(Class<T> type, String direction) {
        Intent intent = new Intent(app, type);
        if (direction != null) {
            intent.putExtra("direction", direction);
        }
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    @Test
    public void patternIsEnrolledTwiceThenAsksTheQuestion() {
        EnrollPatternLockActivity activity = start(EnrollPatternLockActivity.class, "lock");
        PatternLockView view = activity.findViewById(R.id.patternLockView);
        // A three-cell drawing stores nothing.
        LockTestKit.drawPattern(view, 0, 1, 2);
        assertFalse(prefs().contains("lock_pass"));
        // A first drawing followed by a different confirmation stores nothing either.
        LockTestKit.drawPattern(view, 0, 1, 2, 5);
        LockTestKit.drawPattern(view, 0, 1, 2, 4);
        assertFalse(prefs().contains("lock_pass"));
        // Two matching drawings store type 1 and the pass "0125" from cells 0, 1, 2, 5.
        LockTestKit.drawPattern(view, 0, 1, 2, 5);
        LockTestKit.drawPattern(view, 0, 1, 2, 5);
        assertEquals(1, prefs().getInt("lock_type", -1));
        assertEquals("0125", prefs().getString("lock_pass", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetQuestionActivity.class.getName(), next.getComponent().getClassName());
        // The direction is passed on to the question screen, and the enrolment screen finishes.
        assertEquals("lock", next.getStringExtra("direction"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinIsEnrolledTwiceAndSkipsAQuestionAlreadySet() {
        // An answer already stored means no question screen follows the PIN.
        prefs().putString("security_answer", "7");
        EnrollPinLockActivity activity = start(EnrollPinLockActivity.class, null);
        View pad = activity.findViewById(R.id.pinLockView);
        LockTestKit.typePin(pad, "1234");
        // A mismatched confirmation stores no pass.
        LockTestKit.typePin(pad, "1235");
        assertFalse(prefs().contains("lock_pass"));
        LockTestKit.typePin(pad, "1234");
        LockTestKit.typePin(pad, "1234");
        // Two matching entries store type 2 and the pass "1234".
        assertEquals(2, prefs().getInt("lock_type", -1));
        assertEquals("1234", prefs().getString("lock_pass", ""));
        // Nothing is started because a question was already set.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void questionIsStoredThenGoesOnToTheDirection() {
        SetQuestionActivity activity = start(SetQuestionActivity.class, "intruder");
        // Confirming with nothing filled stores no answer.
        activity.findViewById(R.id.btnConfirm).performClick();
        assertFalse(prefs().contains("security_answer"));
        ((Spinner) activity.findViewById(R.id.spQuestion)).setSelection(3);
        ((EditText) activity.findViewById(R.id.etAnswer)).setText("Paris");
        activity.findViewById(R.id.btnConfirm).performClick();
        // The spinner position is stored as the question index.
        assertEquals(3, prefs().getInt("security_question", 0));
        assertEquals("Paris", prefs().getString("security_answer", ""));
        // The "intruder" direction leads on to IntruderSelfieActivity.
        assertEquals(IntruderSelfieActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rightPatternRoutesByDirectionAndWrongOneIsCounted() {
        prefs().putInt("lock_type", 1);
        prefs().putString("lock_pass", "0125");
        AppLockLoginActivity activity = start(AppLockLoginActivity.class, "lock");
        // The login screen places its pattern fragment in fragment_container; the test reads its
        // pad and failure count directly.
        AppLockPatternFragment fragment = (AppLockPatternFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The wrong pattern ending at 4 raises failedAttempts to 1 and neither finishes the screen
        // nor starts another.
        LockTestKit.drawPattern(fragment.patternView, 0, 1, 2, 4);
        assertEquals(1, fragment.failedAttempts);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        LockTestKit.drawPattern(fragment.patternView, 0, 1, 2, 5);
        // The right pattern with "lock" starts AppLockActivity and finishes the login screen.
        assertEquals(AppLockActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRestoredLoginScreenStillTakesTheRightPattern() {
        prefs().putInt("lock_type", 1);
        prefs().putString("lock_pass", "0125");
        // The screen is set up once and then recreated, as a rotation would.
        ActivityController<AppLockLoginActivity> controller = Robolectric.buildActivity(AppLockLoginActivity.class,
                new Intent(app, AppLockLoginActivity.class).putExtra("direction", "lock")).setup();
        // A rotation rebuilds the screen, and the system restores its fragment.
        AppLockLoginActivity activity = controller.recreate().get();
        // The fragment is looked up again after recreate, so the test draws on the restored
        // instance.
        AppLockPatternFragment fragment = (AppLockPatternFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        LockTestKit.drawPattern(fragment.patternView, 0, 1, 2, 5);
        assertEquals(AppLockActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rightPinOpensTheVault() {
        prefs().putInt("lock_type", 2);
        prefs().putString("lock_pass", "1234");
        // Type 2 with "1234" makes the login screen show a PIN pad.
        AppLockLoginActivity activity = start(AppLockLoginActivity.class, "vault");
        View pad = activity.findViewById(R.id.pinLockView);
        // The wrong PIN keeps the screen open.
        LockTestKit.typePin(pad, "4321");
        assertFalse(activity.isFinishing());
        LockTestKit.typePin(pad, "1234");
        // With "vault", the right PIN starts VaultActivity and finishes the screen.
        assertEquals(VaultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetNeedsTheExactAnswerThenReenrolsTheSameType() {
        // The stored type 2 decides which enrolment screen the reset leads to.
        prefs().putInt("lock_type", 2);
        prefs().putInt("security_question", 4);
        prefs().putString("security_answer", "Rex");
        ResetPassActivity activity = start(ResetPassActivity.class, null);
        // The question shown is the string for stored question index 4.
        assertEquals(activity.getString(R.string.pat_name),
                ((android.widget.TextView) activity.findViewById(R.id.tvQuestion)).getText().toString());
        ((EditText) activity.findViewById(R.id.etAnswer)).setText("rex");
        // "rex" differs from "Rex" only in case, yet it is refused with the wrong-answer message
        // and starts nothing.
        activity.findViewById(R.id.btnConfirm).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvWrong).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((EditText) activity.findViewById(R.id.etAnswer)).setText("Rex");
        activity.findViewById(R.id.btnConfirm).performClick();
        // The exact answer leads to PIN enrolment, matching the stored type 2.
        assertEquals(EnrollPinLockActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
