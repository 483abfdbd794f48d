/*
 * Lets the user enrol a lock as either a pattern or a 4-digit PIN, and asks for the same entry
 * twice before saving it. The screen starts in pattern mode, and llChangeView toggles between the
 * two inputs, dropping any half-finished first entry. On a match, savePassword writes the lock
 * type (100 for pattern, 101 for PIN) and the entered string to the "applock_enroll_lock_pref"
 * preferences. It then hides rl1 and shows rl2. The Continue button finishes the activity and,
 * only when it was started with the "home" extra true, opens AppLockActivity first.
 */
package com.tools.applock.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.galroro.fourgbrammemorybooster.R;

import java.util.List;

public class EnrollLockActivity extends AppCompatActivity {

    private PinLockView pinLockView;
    private IndicatorDots indicatorDots;
    private TextView messageText, subText;
    private PatternLockView patternLockView;
    private Context context;
    private SharedPreferences prefs;
    /**
     * The mode flag picks which listener's input counts. Each mode keeps its own first entry and
     * its own confirming flag.
     */
    private boolean patternMode = true;
    private String firstPin;
    private boolean confirmingPin = false;
    private String firstPattern;
    private boolean confirmingPattern = false;
    private boolean fromHome = false;


    /**
     * Overwrites any earlier lock, since both keys are rewritten each time. apply() writes to disk
     * asynchronously, so the call returns before the write finishes.
     */
    private void savePassword(int pass, String pin) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lock_type", pass);
        editor.putString("lock_pass", pin);
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_pattern);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Read once here; it decides whether Continue opens AppLockActivity before finishing.
        fromHome = getIntent().getBooleanExtra("home", false);

        context = this;

        prefs = getSharedPreferences("applock_enroll_lock_pref", Context.MODE_PRIVATE);

        subText = findViewById(R.id.tvSubText);

        messageText = findViewById(R.id.tvDrawPattern);

        patternLockView = findViewById(R.id.patternLockView);
        patternLockView.addPatternLockListener(patternListener);

        pinLockView = findViewById(R.id.pinLockView);
        indicatorDots = findViewById(R.id.indicator_dots);
        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);
        // With a length of 4, pinListener.onComplete fires once four digits are entered.
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));

        indicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FIXED);

        LinearLayout llChangeView = findViewById(R.id.llChangeView);
        // The layout is shared with the pattern-only enrolment, where the switch stays hidden.
        llChangeView.setVisibility(View.VISIBLE);

        llChangeView.setOnClickListener(view -> {
            if (patternMode) {
                patternMode = false;
                confirmingPattern = false;
                // Clearing the other mode's first entry and confirming flag means a later switch
                // back starts with a fresh first entry instead of a stale confirmation.
                firstPattern = "";
                patternLockView.setVisibility(View.GONE);
                subText.setVisibility(View.GONE);
                indicatorDots.setVisibility(View.VISIBLE);
                pinLockView.setVisibility(View.VISIBLE);
                pinLockView.resetPinLockView();
                messageText.setText(getString(R.string.enter_new_password));
                ImageView iVIconView = findViewById(R.id.iVIconView);
                // The icon shows the mode the switch leads to: the pattern icon while PIN entry is
                // visible, the keyboard icon while the pattern grid is visible.
                iVIconView.setImageResource(R.drawable.ic_pattern);
            } else {
                patternMode = true;
                confirmingPin = false;
                firstPin = "";
                indicatorDots.setVisibility(View.GONE);
                pinLockView.setVisibility(View.GONE);
                patternLockView.setVisibility(View.VISIBLE);
                patternLockView.clearPattern();
                subText.setVisibility(View.VISIBLE);
                messageText.setText(getString(R.string.draw_new_pattern));
                ImageView iVIconView = findViewById(R.id.iVIconView);
                iVIconView.setImageResource(R.drawable.ic_keyboard);
            }
        });

        Button btnContinue = findViewById(R.id.btnContinue);

        btnContinue.setOnClickListener(view -> {
            if (fromHome) {
                startActivity(new Intent(context, AppLockActivity.class));
            }
            finish();
        });

    }

    @Override
    protected void onDestroy() {
        if (pinLockView != null) {
            pinLockView.setPinLockListener(null);
        }
        if (patternLockView != null) {
            patternLockView.addPatternLockListener(null);
        }
        super.onDestroy();
    }

    private final PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            // Two-step flow: the first completion stores firstPin, and the second compares against
            // it. Entering 1234 and then 1234 saves type 101.
            if (confirmingPin) {
                confirmingPin = false;
                if (firstPin.equals(pin)) {
                    RelativeLayout rl1 = findViewById(R.id.rl1);
                    rl1.setVisibility(View.GONE);
                    RelativeLayout rl2 = findViewById(R.id.rl2);
                    rl2.setVisibility(View.VISIBLE);
                    savePassword(101, pin);
                } else {
                    messageText.setText(R.string.pin_not_match);
                    pinLockView.resetPinLockView();
                }
            } else {
                pinLockView.resetPinLockView();
                firstPin = pin;
                confirmingPin = true;
                messageText.setText(R.string.confirm_password);
            }
        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {

        }
    };

    private final PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            subText.setText(getString(R.string.release_finger));
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {

        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            subText.setText(getString(R.string.connect_four_dots));
            // The string is taken before clearPattern, so the grid is cleared at once and ready
            // for the next drawing in either step.
            String patternString = PatternLockUtils.patternToString(patternLockView, pattern);
            patternLockView.clearPattern();
            // A string shorter than four characters is rejected. Resetting confirmingPattern means
            // a too-short drawing, even during confirmation, sends the user back to the first
            // step.
            if (patternString.length() < 4) {
                messageText.setText(R.string.pattern_error);
                confirmingPattern = false;
            } else {
                if (confirmingPattern) {
                    confirmingPattern = false;
                    if (firstPattern.equals(patternString)) {
                        RelativeLayout rl1 = findViewById(R.id.rl1);
                        rl1.setVisibility(View.GONE);
                        RelativeLayout rl2 = findViewById(R.id.rl2);
                        rl2.setVisibility(View.VISIBLE);
                        savePassword(100, patternString);
                    } else {
                        messageText.setText(R.string.pattern_not_match);
                    }
                } else {
                    firstPattern = patternString;
                    confirmingPattern = true;
                    messageText.setText(R.string.confirm_pattern);
                }
            }
        }

        @Override
        public void onCleared() {
            Log.d(getClass().getName(), "Pattern has been cleared");
        }
    };
}
