/*
 * Shows a pattern lock screen for one target app and, when the device and settings allow it, a
 * fingerprint scan beside it. The host sets the package name before the view is created, since
 * onCreateView loads that app's icon, and sets both callbacks before any attempt. A drawn pattern
 * is compared as a string with the stored lock_pass. A match or a fingerprint success event both
 * lead to unlockSuccess, while a mismatch calls the failure callback. Fingerprint results arrive
 * as EventBus events, so the fragment registers only when it starts a scan, and onDestroy cancels
 * the scan and unregisters.
 */
package com.tools.applock.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.Fragment;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.tools.applock.callback.AuthFailed;
import com.tools.applock.callback.UnlockDone;
import com.tools.applock.fingerprint.FingerAuthCallback;
import com.tools.applock.fingerprint.FingerprintAuthResponse;
import com.tools.applock.services.ForegroundLockService;
import com.tools.applock.utility.UsefulFunctions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatternUnlockFragment extends Fragment {

    /**
     * enrollPrefs holds the stored secret under lock_pass; settingPrefs holds fingerprint_scan,
     * hide_pattern and lock_mode.
     */
    private SharedPreferences enrollPrefs, settingPrefs;
    private Context context;
    /**
     * True only when this fragment registered with EventBus, so onDestroy unregisters only in that
     * case.
     */
    private boolean fingerprintRegistered;
    private CancellationSignal fingerprintCancellationSignal;
    private PatternLockView patternLockView;
    private PackageManager packageManager;
    private String packageName;
    private ImageView appIcon;
    private AuthFailed authFailedCallback;
    private UnlockDone unlockDoneCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pattern_lock, container, false);
        context = getActivity().getApplicationContext();
        enrollPrefs = context.getSharedPreferences("applock_enroll_lock_pref", Context.MODE_PRIVATE);
        settingPrefs = context.getSharedPreferences("applock_setting_pref", Context.MODE_PRIVATE);
        packageManager = context.getPackageManager();
        appIcon = rootView.findViewById(R.id.ivAppIcon);
        patternLockView = rootView.findViewById(R.id.patternLockView);
        patternLockView.addPatternLockListener(patternListener);
        // Fingerprint is offered only on API 23 or later, when fingerprint_scan is on (the default
        // is true) and Utility.checkFingerPrintAvailability returns true. Otherwise the
        // fingerprint layout keeps the visibility set in the layout file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && settingPrefs.getBoolean("fingerprint_scan", true) && Utility.checkFingerPrintAvailability(context)) {
            ((LinearLayout) rootView.findViewById(R.id.llFingerPrintLayout)).setVisibility(View.VISIBLE);
            // Registration comes before the scan starts, so the subscriber is already in place
            // when the callback posts a result.
            EventBus.getDefault().register(this);
            fingerprintRegistered = true;
            // The sensor's answers come back as FingerprintAuthResponse events.
            fingerprintCancellationSignal = new CancellationSignal();
            // No crypto object is passed, so the scan is not tied to a keystore key; the
            // cancellation signal lets onDestroy stop it.
            FingerprintManagerCompat.from(context).authenticate(null, 0, fingerprintCancellationSignal, new FingerAuthCallback(), null);
        }
        if(settingPrefs.getBoolean("hide_pattern",false)){
            // Stealth mode is used only when hide_pattern is set, which is off by default.
            patternLockView.setInStealthMode(true);
        }
        loadAppIcon();
        return rootView;
    }

    private void loadAppIcon() {
        try {
            // An unknown package name throws NameNotFoundException, which is only logged, leaving
            // the image view unchanged.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (applicationInfo != null) {
                Drawable appIconDrawable = packageManager.getApplicationIcon(applicationInfo);
                appIcon.setImageDrawable(appIconDrawable);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private final PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {

        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // The view is cleared right after reading, so whether the attempt passes or fails, the
            // next one starts from an empty grid.
            String readpattern = PatternLockUtils.patternToString(patternLockView, pattern);
            patternLockView.clearPattern();
            // A lock_pass that was never stored compares as the empty string.
            if (enrollPrefs.getString("lock_pass", "").equals(readpattern)) {
                unlockSuccess();
            }else{
                authFailedCallback.onFailed();
            }
        }

        @Override
        public void onCleared() {

        }
    };

    private void unlockSuccess() {
        // The host callback runs first, then the lock-mode bookkeeping and the pass-check update
        // follow.
        unlockDoneCallback.onSuccess();
        // lock mode 2: the app stays unlocked until the screen turns off
        if (settingPrefs.getInt("lock_mode", 1) == 2) {
            // Adds to a static collection in ForegroundLockService, which is shared across the
            // whole process rather than kept per fragment.
            ForegroundLockService.lockAfterScreenOFF.add(packageName);
        }
        // Records false as this package's pass-check value through UsefulFunctions.
        UsefulFunctions.changePassCheck(context, false, packageName);
    }

    @Override
    public void onDestroy() {
        if (patternLockView != null) {
            patternLockView.addPatternLockListener(null);
        }
        if (patternLockView != null) {
            patternLockView = null;
        }
        // Unregistering and cancelling below stop later fingerprint events from reaching
        // unlockSuccess once the fragment is gone.
        if (fingerprintRegistered) {
            EventBus.getDefault().unregister(this);
        }
        if (fingerprintCancellationSignal != null) {
            fingerprintCancellationSignal.cancel();
            fingerprintCancellationSignal = null;
        }
        super.onDestroy();
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFingerprintAuthResult(FingerprintAuthResponse response) {
        // Only success is acted on; failed, help and error events are ignored, so the pattern
        // remains the way in.
        switch (response.getResult()) {
            case FingerprintAuthResponse.MSG_AUTH_SUCCESS:
                unlockSuccess();
                break;
        }
    }

    /**
     * Both callbacks are called without null checks, so this must run before a pattern is
     * completed or a fingerprint succeeds.
     */
    public void setCallback(AuthFailed authFailedCallback, UnlockDone unlockDoneCallback) {
        this.authFailedCallback = authFailedCallback;
        this.unlockDoneCallback = unlockDoneCallback;
    }

    /**
     * Read by onCreateView to load the icon, and the name recorded on a successful unlock.
     */
    public void setPackageName(String name) {
        this.packageName = name;

    }
}
