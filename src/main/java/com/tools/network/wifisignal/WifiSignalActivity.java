/*
 * Measures Wi-Fi signal strength and shows it on screen. On creation it reads a percentage from
 * NetworkUtil and animates the arc and the percentage text from 0 up to it over six seconds. It
 * then shows a verdict and the detect button. Eight seconds after the animation ends, a Timer
 * polls the percentage once a second and hands each reading to the UI thread. Pressing detect
 * hides the button, stops polling and runs the animation again, and onDestroy stops the Timer.
 */
package com.tools.network.wifisignal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.arytan.ArcProgressBar.ArcDashProgressBar;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.network.NetworkUtil;

import java.util.Timer;
import java.util.TimerTask;


public class WifiSignalActivity extends AppCompatActivity implements View.OnClickListener {
    public ArcDashProgressBar progressBar;
    public TextView networkNameText;
    public TextView percentageText;
    public TextView detectingText;
    public TextView strengthText;
    public Button detectButton;
    /**
     * Null whenever nothing is polling; startTimer and stopTimer keep that rule so either can be
     * called at any time.
     */
    public Timer timer;
    public final void startDetection() {
        detectingText.setText(getString(R.string.signal_detecting));
        // This single reading fixes where the animation ends; the later polling takes fresh
        // readings.
        int strength = NetworkUtil.getNetworkPercentage(getApplicationContext());
        animateSignal(strength);
    }

    public final void animateSignal(final int strength) {
        // Counts from 0 to the measured value, e.g. a strength of 70 sweeps the arc and text
        // through 0 to 70.
        ValueAnimator animator = ValueAnimator.ofInt(0, strength);
        animator.addUpdateListener(animation -> updateProgress(animation));

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                detectingText.setText(getString(R.string.detection_completed));
                detectButton.setVisibility(View.VISIBLE);
                strengthText.setVisibility(View.VISIBLE);
                updateStrengthText(strength);
                // The Handler is created on the UI thread here, so the schedule runs there after
                // 8000 ms. If detect is pressed during the delay this post still fires, and
                // startTimer cancels any running Timer first, so only one polls.
                new Handler().postDelayed(this::scheduleSignalTimer, 8000);
            }

            private void scheduleSignalTimer() {
                // The screen may have been left during the delay; polling must not start then.
                if (!isDestroyed()) {
                    startTimer();
                }
            }

        });

        // The sweep lasts 6000 ms whatever the strength, so a higher value makes the arc move
        // faster.
        animator.setDuration(6000);
        animator.start();
    }

    public final void updateStrengthText(int strength) {
        // The threshold is inclusive: 85 gives the move-around message, and 86 or more gives the
        // other.
        if (strength <= 85) {
            strengthText.setText(getString(R.string.please_move_around));
        } else {
            strengthText.setText(getString(R.string.signal_is_around));
        }
    }

    private void updateProgress(ValueAnimator animation) {
        // The animator was built with ofInt, so the animated value is an Integer and the cast
        // holds.
        progressBar.setmArcProgressBarProgress((int) animation.getAnimatedValue());
        percentageText.setText(animation.getAnimatedValue() + "%");
    }

    /**
     * The first run comes 10 ms after scheduling, then one every 1000 ms, on the Timer's own
     * thread. A timer that is already polling is cancelled first.
     */
    public final void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Views may only be changed on the UI thread, so the read and the update are
                    // handed over from the Timer's thread.
                    runOnUiThread(this::updateStrength);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void updateStrength() {
                int strength = NetworkUtil.getNetworkPercentage(getApplicationContext());
                progressBar.setmArcProgressBarProgress(strength);
                percentageText.setText(strength + "%");
            }
        }, 10, 1000);
    }

    public final void stopTimer() {
        if (timer != null) {
            // Cancelling ends the Timer's thread, and null marks that nothing polls, so repeated
            // calls have no effect.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDetect) {
            detectButton.setVisibility(View.GONE);
            // Polling is stopped first so that its ticks don't overwrite the arc while the new
            // animation runs.
            stopTimer();
            startDetection();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_signal);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        progressBar = findViewById(R.id.arcDashProgressBar);
        networkNameText = findViewById(R.id.txtNetworkName);
        percentageText = findViewById(R.id.txtPercentage);
        detectingText = findViewById(R.id.txtDetecting);
        strengthText = findViewById(R.id.txtStrength);

        detectButton = findViewById(R.id.btnDetect);
        detectButton.setOnClickListener(this);
        // Runs only after every view field above is set, because the detection and its animation
        // write to them.
        startDetection();
        networkNameText.setText(NetworkUtil.getSSID(this));
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The Timer is stopped before teardown so that no tick posts view updates for a destroyed
        // screen.
        stopTimer();
        super.onDestroy();
    }
}
