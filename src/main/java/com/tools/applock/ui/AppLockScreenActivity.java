/*
 * Full-screen lock for the package named by the "lock_package_name" extra. onCreate reads the
 * intruder attempt limit, shows the fingerprint icon, wires the option popup, draws the locked
 * app's icon, and shows either the pattern or the PIN pad according to "lock_type". Both pads
 * compare the entered value with the stored "lock_pass" string. A correct pattern or PIN, or a
 * fingerprint success, goes through unlockApp, which records the package and finishes. Each
 * failure goes through onUnlockFailed, which counts attempts against maxAttempts. Fingerprint
 * listening is started in onResume and released in onPause and onDestroy. The intruder
 * SelfieCapture is created in onResume and stopped in onStop.
 */
package com.tools.applock.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.locker.AppLockManager;

import java.util.List;
import java.util.Objects;

import unnamed.BaseActivity;
import unnamed.DeviceUtils;
import unnamed.FingerprintHelper;
import unnamed.LibraryInitializer;
import unnamed.SelfieCapture;
import unnamed.SettingsManager;

public class AppLockScreenActivity extends BaseActivity {
    public Context context;
    public String lockPackageName;
    public PatternLockView patternLockView;

    public FingerprintHelper fingerprintHelper;
    public SelfieCapture selfieCapture;
    public TextureView textureView;
    public PinLockView pinLockView;
    /**
     * Wrong attempts since the last reset; onUnlockFailed sets it back to zero once it reaches
     * maxAttempts.
     */
    public int failedAttempts;
    public int maxAttempts;

    /* 通常処理*****************************************************************************************************************************/
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////ライフサイクル関連のメソッド
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);

        // Kept so the anonymous listeners and the popup code can reach the activity.
        this.context = this;
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        // Limit read from "intruder_attempts", with 2 used when nothing is stored.
        maxAttempts = SettingsManager.get(this).getInt("intruder_attempts", 2);
        textureView = findViewById(R.id.textureView);


        // setIconAndTitle and showLockScreen both read "lock_type", so the icon lands in the same
        // layout that showLockScreen makes visible. LibraryInitializer.init runs before the pads
        // are set up.
        setupFingerprintIcon();
        setupOptionMenu();
        setIconAndTitle();
        initLockScreen();
        showLockScreen();   //アプリロックのロック画面を生成するメソッド。


    }


    @Override
    public void onResume() {
        super.onResume();

        // onPause releases the helper and sets it to null, so each resume creates and starts a new
        // one.
        initializeFingerprintAuth();


        // A new SelfieCapture is built on every resume while the intruder setting is on.
        if (SettingsManager.get(getThisContext()).getBoolean("intruder_enable", false)) {
            handleIntruder();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (selfieCapture != null) {
            selfieCapture.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseFingerprintAuth();
    }

    @Override
    public void onDestroy() {
        // Fingerprint listening is released first, then the listeners are detached from the pad
        // views before the references are cleared.
        releaseFingerprintAuth();

        if (patternLockView != null) {
            patternLockView.removePatternLockListener(patternListener);
            patternLockView = null;
        }
        if (pinLockView != null) {
            pinLockView.setPinLockListener(null);
            pinLockView = null;
        }

        super.onDestroy();
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////ライフサイクル関連のメソッド(end)
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    @Override
    public boolean onKeyDown(int keycdoe, KeyEvent event) {
        // Back launches the home screen and finishes this screen, so the locked app is not shown.
        // The key event is still passed to super afterwards.
        if (keycdoe == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keycdoe, event);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////基本的なセットアップ処理
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * Obtains the activity context.
     *
     * @return Context instance
     */
    public final Context getThisContext() {
        return this;
    }

    /**
     * Shows the fingerprint icon when fingerprint unlock is enabled and supported.
     */
    public final void setupFingerprintIcon() {
        // Same three conditions as the fingerprint check in initializeFingerprintAuth: API 23 or
        // later, the setting (default true) and an enrolled fingerprint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppLockSettPref.getInstance(this).getBoolean("unlock_fingerprint", true) && DeviceUtils.hasEnrolledFingerprint(this)) {
            ((AppCompatImageView) findViewById(R.id.ivFingerPrint)).setVisibility(View.VISIBLE);
        }
    }

    public final void setupOptionMenu() {
        findViewById(R.id.ivOption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is inflated on each tap of the option icon. Each of its buttons
                // starts its screen with FLAG_ACTIVITY_NEW_TASK and then dismisses the popup.
                LayoutInflater i = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = i.inflate(R.layout.activity_applock_menu, null);
                final PopupWindow popup = new PopupWindow(context);
                Button btnForgot = view.findViewById(R.id.btnForgot);
                // With no stored security answer, the forgot button is hidden, because a password
                // reset relies on that answer.
                if (AppLockSettPref.getInstance(context).getString("security_answer", "").isEmpty()) {
                    btnForgot.setVisibility(View.GONE);
                } else {
                    btnForgot.setOnClickListener(t -> {
                        Intent intent = new Intent(context, ResetPassActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        if (popup.isShowing()) {
                            popup.dismiss();
                        }
                    });
                }
                view.findViewById(R.id.btnSettings).setOnClickListener(t -> {
                    Intent intent = new Intent(context, AppLockLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // "lock_setting" tells the login screen's fragment where to go after a correct
                    // unlock.
                    intent.putExtra("direction", "lock_setting");
                    context.startActivity(intent);
                    if (popup.isShowing()) {
                        popup.dismiss();
                    }
                });
                view.findViewById(R.id.btnDont).setOnClickListener(t -> {
                    Intent intent = new Intent(context, AppLockLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // "unlock_app" is sent together with the locked package, so the login fragment
                    // knows which app the request is for.
                    intent.putExtra("direction", "unlock_app");
                    intent.putExtra("package_name", lockPackageName);
                    context.startActivity(intent);
                    if (popup.isShowing()) {
                        popup.dismiss();
                    }
                });
                popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                popup.setContentView(view);
                // Focusable, with a transparent background drawable, so the popup takes focus and
                // only the inflated view is drawn.
                popup.setFocusable(true);
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Drops down below the option icon, shifted 25 pixels down.
                popup.showAsDropDown(v, 0, 25);
            }
        });
    }

    /**
     * Starts fingerprint authentication via {@link FingerprintHelper}
     * when fingerprint unlock is enabled and the SDK supports it.
     */
    public final void initializeFingerprintAuth() {
        // Fingerprint unlock needs API 23 or later; turning the setting off (it defaults to true)
        // skips the helper entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AppLockSettPref.getInstance(context).getBoolean("unlock_fingerprint", true)) {
                return;
            }
            try {
                // The null check stops a second helper from being started while one exists. If the
                // helper is not available, it is kept but never started, so no callback is set.
                if (fingerprintHelper == null) {
                    fingerprintHelper = new FingerprintHelper();
                    if (fingerprintHelper.isAvailable(context)) {
                        fingerprintHelper.startListening();
                        fingerprintHelper.setCallback(new FingerprintHelper.FingerprintCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess() {
                                unlockApp();
                            }

                            @Override
                            public void onFailure() {
                                onUnlockFailed();
                            }
                        });
                    }
                }
            } catch (Exception e2) {
                // A failure here is printed only; the pattern or PIN pad still works.
                e2.printStackTrace();
            }
        }
    }

    /**
     * Releases biometric callbacks and related resources.
     */
    public final void releaseFingerprintAuth() {
        // Stops and releases the helper, then clears the reference so the next
        // initializeFingerprintAuth builds a new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fingerprintHelper != null) {
                fingerprintHelper.stopListening();
                fingerprintHelper.release();
                fingerprintHelper = null;
            }
        }
    }

    public final void handleIntruder() {
        selfieCapture = new SelfieCapture(textureView, this);
    }

    /**
     * Called from onUnlockFailed when the attempt limit is reached; does nothing if no capture was
     * created.
     */
    public void stopIntruderCapture() {
        if (selfieCapture != null) {
            selfieCapture.release();
        }
    }

    public final void unlockApp() {
        // Stores the unlocked package under "last_load_package_name" before finishing.
        AppLockSettPref.getInstance(this).putString("last_load_package_name", lockPackageName);

        List<String> unlockedPackages = AppLockManager.lockAfterScreenOFF;
        // The shared list may be null; in that case only the preference is written.
        if (unlockedPackages != null) {
            unlockedPackages.add(lockPackageName);
        }
        finish();
    }

    public void onUnlockFailed() {
        // Example with maxAttempts 2: the first failure sets the count to 1 and nothing else
        // happens. The second sets it to 2, releases the capture if the intruder setting is on,
        // and resets the count to 0, so counting starts again. A limit of 0 or less triggers on
        // every failure.
        failedAttempts++;

        if (failedAttempts >= maxAttempts) {
            if (SettingsManager.get(getThisContext()).getBoolean("intruder_enable", false)) {
                stopIntruderCapture();
            }
            failedAttempts = 0;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////基本的なセットアップ処理(end)
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////LockScreen関係
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public final void initLockScreen() {
        LibraryInitializer.init(this);
    }

    public final void setIconAndTitle() {
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that are installed but marked
            // uninstalled. A missing package throws, and the exception is printed below, leaving
            // the icon empty.
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(lockPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (app != null) {
                Drawable icon = context.getPackageManager().getApplicationIcon(app);
                int lockType = AppLockSettPref.getInstance(context).getInt("lock_type", 1);
                // Only lock types 1 and 2 get an icon; any other value leaves both icon views as
                // inflated.
                switch (lockType) {
                    case 1:
                        ((AppCompatImageView) findViewById(R.id.ivLockPatternIcon)).setBackground(icon);
                        break;
                    case 2:
                        ((AppCompatImageView) findViewById(R.id.ivLockPinIcon)).setBackground(icon);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showLockScreen() {
        int lockType = AppLockSettPref.getInstance(context).getInt("lock_type", 1);
        // 1 shows the pattern pad and 2 the PIN pad; any other value shows neither and leaves the
        // layouts as inflated.
        switch (lockType) {
            case 1:
                showPatternLock();
                break;
            case 2:
                showPinLock();
                break;
        }
    }

    public final void showPatternLock() {
        ((LinearLayout) findViewById(R.id.llPatternLayout)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.llPinLayout)).setVisibility(View.GONE);
        patternLockView = findViewById(R.id.patternLockView);
        patternLockView.addPatternLockListener(patternListener);
        // Stealth mode is turned on only when "unlock_hide_line" is set; it defaults to false.
        if (AppLockSettPref.getInstance(context).getBoolean("unlock_hide_line", false)) {
            patternLockView.setInStealthMode(true);
        }
    }

    public final void showPinLock() {
        ((LinearLayout) findViewById(R.id.llPinLayout)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.llPatternLayout)).setVisibility(View.GONE);
        pinLockView = findViewById(R.id.pinLockView);
        IndicatorDots mIndicatorDots = findViewById(R.id.indicator_dots);
        pinLockView.attachIndicatorDots(mIndicatorDots);
        pinLockView.setPinLockListener(pinListener);
        // A PIN counts as entered after four digits, which then triggers onComplete.
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ContextCompat.getColor(context, R.color.white));
        mIndicatorDots.setIndicatorType(0);
    }

    /**
     * Both listeners are created with the activity, before onCreate. They read patternLockView and
     * pinLockView only when called, after showPatternLock or showPinLock has assigned them.
     */
    public final PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> ids) {
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // The drawn pattern is turned into a string and the pad is cleared before the check,
            // so every attempt starts on a blank pad whatever the result.
            String hash = PatternLockUtils.patternToString(patternLockView, pattern);
            patternLockView.clearPattern();

            // With no stored pass, the empty default is compared, so only an empty pattern string
            // could match.
            String lockPattern = AppLockSettPref.getInstance(context).getString("lock_pass", "");
            Objects.requireNonNull(lockPattern);
            if (lockPattern.equals(hash)) {
                unlockApp();
            } else {
                onUnlockFailed();
            }
        }

        @Override
        public void onCleared() {
        }
    };

    public final PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onComplete(String pin) {
            // The pad is reset before the check, so a wrong PIN leaves no digits behind.
            pinLockView.resetPinLockView();
            String lockPin = AppLockSettPref.getInstance(context).getString("lock_pass", "");
            Objects.requireNonNull(lockPin);
            // A plain string comparison with "lock_pass", the same key that the pattern check
            // uses.
            if (lockPin.equals(pin)) {
                unlockApp();
            } else {
                onUnlockFailed();
            }
        }
    };


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////LockScreen関係(end)
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
}
