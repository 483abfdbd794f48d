/*
 * Checks the combined lock enrolment screen and the security-question screen under Robolectric,
 * judging each by the text it shows, the keys it writes to the enrolment preferences file and the
 * Intent it starts next. Every test begins from preferences reset by LockTestKit, so a lock saved
 * by one test cannot leak into another. The enrolment tests draw patterns or type PINs through
 * LockTestKit. The question tests store a lock type, question number and answer through
 * AppLockSettPref before the screen is built, so the values are in place when it starts.
 */
package com.tools.applock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.LockTestKit;
import com.tools.applock.database.AppLockSettPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older combined enrolment and the security-question check, started by their Intents. */
@RunWith(RobolectricTestRunner.class)
public class OlderEnrolAndQuestionTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so assertions such as lock_pass being absent are not upset by an
        // earlier test's enrolment.
        LockTestKit.resetPrefs();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the enrolment outcome straight from this named private file, under the raw keys
     * lock_type and lock_pass.
     */
    private SharedPreferences enrolled() {
        return app.getSharedPreferences("applock_enroll_lock_pref", Context.MODE_PRIVATE);
    }

    private EnrollLockActivity enrol() {
        // Every enrolment here is started with the boolean "home" extra set to true, and the
        // Continue test expects AppLockActivity to follow.
        Intent intent = new Intent(app, EnrollLockActivity.class).putExtra("home", true);
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so findViewById and performClick work as on screen.
        return Robolectric.buildActivity(EnrollLockActivity.class, intent).setup().visible().get();
    }

    @Test
    public void patternIsDrawnTwiceThenContinueOpensTheAppList() {
        EnrollLockActivity activity = enrol();
        PatternLockView view = activity.findViewById(R.id.patternLockView);
        TextView message = activity.findViewById(R.id.tvDrawPattern);
        // A three-dot pattern is refused with pattern_error, while the four-dot patterns below are
        // taken as drawings.
        LockTestKit.drawPattern(view, 0, 1, 2);
        assertEquals(activity.getString(R.string.pattern_error), message.getText().toString());
        // Two drawings that differ, 0-1-2-5 then 0-4-8-5, give pattern_not_match and write no
        // lock_pass.
        LockTestKit.drawPattern(view, 0, 1, 2, 5);
        LockTestKit.drawPattern(view, 0, 4, 8, 5);
        assertEquals(activity.getString(R.string.pattern_not_match), message.getText().toString());
        assertFalse(enrolled().contains("lock_pass"));

        // After a mismatch the screen again takes two drawings, and a matching pair stores type
        // 100 with the dot indices joined as digits: 0,1,2,5 becomes "0125".
        LockTestKit.drawPattern(view, 0, 1, 2, 5);
        LockTestKit.drawPattern(view, 0, 1, 2, 5);
        assertEquals(100, enrolled().getInt("lock_type", 0));
        assertEquals("0125", enrolled().getString("lock_pass", ""));
        // rl2, which holds Continue, shows only after a successful enrolment.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl2).getVisibility());
        activity.findViewById(R.id.btnContinue).performClick();
        // getNextStartedActivity hands back the Intent the activity launched, and isFinishing
        // confirms the screen closes itself behind it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchToPinAsksForItTwice() {
        EnrollLockActivity activity = enrol();
        // llChangeView swaps the pattern grid for the PIN pad.
        activity.findViewById(R.id.llChangeView).performClick();
        View pad = activity.findViewById(R.id.pinLockView);
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.patternLockView).getVisibility());
        LockTestKit.typePin(pad, "1234");
        // The PIN path mirrors the pattern one: 1234 then 4321 gives pin_not_match and stores
        // nothing, and a matching pair stores type 101 with the digits as typed.
        LockTestKit.typePin(pad, "4321");
        assertEquals(activity.getString(R.string.pin_not_match), ((TextView) activity.findViewById(R.id.tvDrawPattern)).getText().toString());
        assertFalse(enrolled().contains("lock_pass"));
        LockTestKit.typePin(pad, "1234");
        LockTestKit.typePin(pad, "1234");
        assertEquals(101, enrolled().getInt("lock_type", 0));
        assertEquals("1234", enrolled().getString("lock_pass", ""));
    }

    private VerQuestionActivity question(int type) {
        // Stored through AppLockSettPref before the activity exists; with question 4 the screen
        // shows the pat_name text.
        AppLockSettPref.getInstance(app).putInt("lock_type", type);
        AppLockSettPref.getInstance(app).putInt("security_question", 4);
        AppLockSettPref.getInstance(app).putString("security_answer", "Rex");
        return Robolectric.buildActivity(VerQuestionActivity.class, new Intent(app, VerQuestionActivity.class)).setup().visible().get();
    }

    @Test
    public void onlyTheExactAnswerLeadsToEnrollingTheLockType() {
        VerQuestionActivity activity = question(2);
        assertEquals(activity.getString(R.string.pat_name), ((TextView) activity.findViewById(R.id.tvQuestion)).getText().toString());
        EditText answer = activity.findViewById(R.id.etAnswer);
        // Confirming with an empty answer leaves tvWrong hidden, so empty input is not flagged as
        // wrong.
        activity.findViewById(R.id.btnConfirm).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tvWrong).getVisibility());
        // The answer is compared case-sensitively: "rex" against the stored "Rex" shows tvWrong
        // and starts nothing.
        answer.setText("rex");
        activity.findViewById(R.id.btnConfirm).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvWrong).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        answer.setText("Rex");
        activity.findViewById(R.id.btnConfirm).performClick();
        // The next screen follows the stored lock type: with type 2 the right answer opens
        // EnrollPinLockActivity, and with type 1 it opens EnrollPatternLockActivity.
        assertEquals(EnrollPinLockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Stores the values again with type 1 and builds a fresh activity, whose shadow has its
        // own queue of started Intents.
        activity = question(1);
        ((EditText) activity.findViewById(R.id.etAnswer)).setText("Rex");
        activity.findViewById(R.id.btnConfirm).performClick();
        assertEquals(EnrollPatternLockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
