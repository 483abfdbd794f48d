/*
 * Pattern unlock screen that lets the user through either by drawing the stored pattern or, on
 * Android 6 and later, by fingerprint. Both paths end in onUnlockSuccess, which acts on the action
 * string given at construction and then finishes the hosting activity. The pattern listener is
 * attached when the view is built. Fingerprint listening is started on each resume and torn down
 * on each pause, so it runs only while the fragment is in the foreground.
 */
package com.tools.applock.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.database.AppLockAppsPref;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.fingerprint.FingerprintHandler;
import com.tools.applock.ui.AppLockActivity;
import com.tools.applock.ui.AppLockSettingActivity;

import java.util.List;
import java.util.Objects;

public class PatternLoginFragment extends Fragment {
    /**
     * Chooses what a successful unlock does; packageName is the app affected by the unlock_app
     * action.
     */
    private final String action;
    private final String packageName;
    private Context appContext;
    private PatternLockView patternLockView;
    private FingerprintHandler fingerprintHandler;
    private final PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {

        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // The drawn dots are turned into the same string form as the stored lock_pass value.
            // The pad is cleared before the comparison, so a wrong pattern just disappears and no
            // message is shown.
            String PASSWORD = PatternLockUtils.patternToString(patternLockView, pattern);
            patternLockView.clearPattern();
            if (Objects.requireNonNull(AppLockSettPref.getInstance(appContext).getString("lock_pass", "")).equals(PASSWORD)) {
                onUnlockSuccess();
            }
        }

        @Override
        public void onCleared() {

        }
    };

    /** Used when the system restores the fragment after a rotation or process death. */
    public PatternLoginFragment() {
        this(null, null);
    }

    public PatternLoginFragment(String action, String packageName) {
        this.action = action;
        this.packageName = packageName;
    }

    private void startFingerprint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppLockSettPref.getInstance(appContext).getBoolean("unlock_fingerprint", true)) {
                // The null check keeps a handler from an earlier resume from being doubled;
                // onPause clears it, so each foreground period gets one handler.
                if (fingerprintHandler == null) {
                    fingerprintHandler = new FingerprintHandler();
                    // Listening starts only when checkFingerprint accepts the device. Otherwise
                    // the handler stays set and the pattern is the only way in until the next
                    // pause.
                    if (fingerprintHandler.checkFingerprint(appContext)) {
                        fingerprintHandler.init();
                        fingerprintHandler.startListening(new FingerprintHandler.Callback() {
                            @Override
                            public void onAuthenticated() {
                                onUnlockSuccess();
                            }

                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onFailed() {

                            }

                        });
                    }
                }
            }
        }
    }

    private void onUnlockSuccess() {
        // action must not be null, because a switch on a null String throws NullPointerException.
        // Unknown values and screen_off match no work and only reach the finish below.
        switch (action) {
            case "unlock_app":
                // Passes the target package to removeLocked before the lock screen closes.
                AppLockAppsPref.getInstance(appContext).removeLocked(appContext, packageName);
                break;
            case "lock_setting":
                // The application context only names the target component; the fragment's
                // startActivity launches it from the host activity.
                startActivity(new Intent(appContext, AppLockSettingActivity.class));
                break;
            case "home":
                startActivity(new Intent(appContext, AppLockActivity.class));
                break;
            case "screen_off":
                break;
        }
        // Runs for every action, so the lock screen always closes after a successful unlock.
        requireActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pattern_login, container, false);

        // Kept as the application context for preference lookups and fingerprint checks. It must
        // be set here, because startFingerprint reads it on each resume.
        appContext = requireActivity().getApplicationContext();

        patternLockView = v.findViewById(R.id.patternLockView);
        patternLockView.addPatternLockListener(patternListener);
        // With unlock_hide_line set, the path the user draws is not displayed.
        if (AppLockSettPref.getInstance(appContext).getBoolean("unlock_hide_line", false))
            patternLockView.setInStealthMode(true);

        return v;
    }

    @Override
    public void onDestroy() {
        if (patternLockView != null) {
            patternLockView.addPatternLockListener(null);
            patternLockView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Listening is stopped and the handler dropped on every pause, so the next onResume builds
        // a fresh one.
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fingerprintHandler != null) {
                fingerprintHandler.stopListening();
                fingerprintHandler.fullStopListening();
                fingerprintHandler = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Placed here rather than in onCreateView so fingerprint is retried each time the fragment
        // returns to the foreground.
        startFingerprint();
    }


}
