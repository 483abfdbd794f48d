/*
 * PIN unlock screen: a four-digit pad whose entry is checked against the stored lock_pass, with
 * fingerprint as a second way in on Android 6 and later. Either success calls onUnlockSuccess,
 * which handles the action passed in at construction and finishes the host activity. The pad and
 * its dots are wired in onCreateView. Fingerprint listening starts in onResume and is released in
 * onPause.
 */
package com.tools.applock.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.database.AppLockAppsPref;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.fingerprint.FingerprintHandler;
import com.tools.applock.ui.AppLockActivity;
import com.tools.applock.ui.AppLockSettingActivity;

import java.util.Objects;

public class PinLoginFragment extends Fragment {
    /**
     * Chooses what a successful unlock does; packageName is the app affected by unlock_app.
     */
    private final String action;
    private final String packageName;
    private PinLockView pinLockView;
    private IndicatorDots indicatorDots;
    private Context appContext;

    private FingerprintHandler fingerprintHandler;
    private final PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            // The pad is reset before the check, so after a wrong PIN the user starts again from
            // an empty entry and sees no message.
            pinLockView.resetPinLockView();
            // The comparison is on plain strings, so lock_pass must hold the digits exactly as the
            // pad reports them.
            if (Objects.requireNonNull(AppLockSettPref.getInstance(appContext).getString("lock_pass", "")).equals(pin)) {
                onUnlockSuccess();
            }
        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {

        }
    };

    /** Used when the system restores the fragment after a rotation or process death. */
    public PinLoginFragment() {
        this(null, null);
    }

    public PinLoginFragment(String action, String packageName) {
        this.action = action;
        this.packageName = packageName;
    }

    private void startFingerprint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppLockSettPref.getInstance(appContext).getBoolean("unlock_fingerprint", true)) {
                // A handler from an earlier resume is never doubled; onPause clears this field so
                // the next resume starts a new one.
                if (fingerprintHandler == null) {
                    fingerprintHandler = new FingerprintHandler();
                    // When checkFingerprint rejects the device, the handler stays set but idle,
                    // and only the PIN works until the next pause.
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
        // action must be non-null, because a switch on a null String throws NullPointerException.
        // screen_off and unknown values only finish the activity.
        switch (action) {
            case "unlock_app":
                AppLockAppsPref.getInstance(appContext).removeLocked(appContext, packageName);
                break;
            case "lock_setting":
                // The intent names the component through the application context and is launched
                // from the host activity.
                startActivity(new Intent(appContext, AppLockSettingActivity.class));
                break;
            case "home":
                startActivity(new Intent(appContext, AppLockActivity.class));
                break;
            case "screen_off":
                break;
        }
        // Runs after every branch, so any successful unlock closes the lock screen.
        requireActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pin_login, container, false);

        // Must be set here before onResume runs startFingerprint, which reads it.
        appContext = requireActivity().getApplicationContext();

        pinLockView = v.findViewById(R.id.pinLockView);
        indicatorDots = v.findViewById(R.id.indicator_dots);
        // The dots are attached before input so they fill as each digit is typed.
        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);
        // onComplete fires once four digits are in; for example, typing 1, 2, 3, 4 calls it with
        // "1234".
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ContextCompat.getColor(appContext, R.color.white));

        indicatorDots.setIndicatorType(0);

        return v;
    }

    @Override
    public void onDestroy() {
        // The listener is detached first so the pad stops calling into a fragment that is being
        // destroyed. Then the view references are dropped.
        if (pinLockView != null) {
            pinLockView.setPinLockListener(null);
        }
        if (pinLockView != null) {
            pinLockView = null;
        }
        if (indicatorDots != null) {
            indicatorDots = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Fingerprint listening is fully stopped and the handler released on every pause.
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
        // Restarts fingerprint each time the fragment returns to the foreground.
        startFingerprint();
    }


}
