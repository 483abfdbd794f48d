/*
 * Builds an unlock overlay that asks for the saved pattern or four-digit PIN before a chosen
 * package can be used. The constructor inflates the layout, shows the pattern or PIN panel
 * according to the saved lock type, and keeps the view hidden. showView then records the target
 * package, sets its icon and a blurred copy of it as the backdrop, and makes the view visible.
 * Each finished entry is compared with the saved password string, and the result goes through
 * onCheck to the PasswordProcessListener given to setListener. An options icon opens a popup that
 * starts the recovery, settings or login screens.
 */
package com.tools.applock.locker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.tools.applock.callback.PasswordProcessListener;
import com.tools.applock.callback.PasswordResultListener;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.ui.AppLockLoginActivity;
import com.tools.applock.ui.VerQuestionActivity;
import com.tools.applock.utility.LockUtil;

import java.util.List;

public class AppLockWindowManager extends ConstraintLayout implements PasswordResultListener {

    private Context context;
    /**
     * Null until showView runs. The icon loaders and the "don't" menu action read it when they
     * run, so before the first showView they see null.
     */
    private String packageName;
    private PasswordProcessListener listener;
    private PinLockView pinLockView;
    private PatternLockView patternLockView;

    public AppLockWindowManager(Context context) {
        super(context);

        this.context = context;
        // With attachToRoot set to true, the layout's children become children of this view. The
        // returned view is this view, so the later findViewById calls search the inflated tree.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_unlock_view, this, true);
        enableFingerprintIcon(view);
        setupMenuButton(view);
        setupUnlockMode(view);
        // Hidden until showView supplies a package, because the icon and backdrop cannot be built
        // before then.
        setVisibility(View.GONE);
    }

    private void loadAppIcon() {
        AppCompatImageView imageView = findViewById(R.id.ivLockIcon);

        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

            if (applicationInfo != null) {
                imageView.setBackground(
                        context.getPackageManager().getApplicationIcon(applicationInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the fingerprint icon only on API 23 and above, when the "unlock_fingerprint"
     * preference (default true) is on and the availability check passes. setupPatternLayout and
     * setupPinLayout repeat the same test.
     */
    private void enableFingerprintIcon(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppLockSettPref.getInstance(context).getBoolean("unlock_fingerprint", true)
                    && Utility.checkFingerPrintAvailability(context)) {
                AppCompatImageView fingerImage = view.findViewById(R.id.ivFingerPrint);
                fingerImage.setVisibility(VISIBLE);
            }
        }
    }

    private void setupBlurredBackground(View view) {
        final PackageManager pm = context.getPackageManager();
        RelativeLayout lockScreen = view.findViewById(R.id.lockScreen);

        try {

            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (appInfo != null) {
                final Drawable icon = pm.getApplicationIcon(appInfo);
                // The plain icon stays as the backdrop if the blur step below fails or throws.
                lockScreen.setBackground(icon);
                // Blur the app icon background once the layout has its size
                lockScreen.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes the blur run on one frame only.
                        // Returning true lets that frame draw.
                        lockScreen.getViewTreeObserver().removeOnPreDrawListener(this);


                        lockScreen.buildDrawingCache();
                        try {
                            Bitmap bitmap = LockUtil.drawableToBitmap(icon, lockScreen);
                            bitmap = LockUtil.big(bitmap);
                            LockUtil.blur(context, bitmap, lockScreen);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                        return true;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupUnlockMode(View view) {
        // Value 1 (also the default) selects the pattern panel and 2 selects the PIN panel. For
        // any other value neither panel is switched and neither lock view field is assigned, so no
        // entry can reach onCheck.
        int unlockMode = AppLockSettPref.getInstance(context).getInt("lock_type", 1);
        switch (unlockMode) {
            case 1:
                setupPatternLayout(view);
                break;
            case 2:
                setupPinLayout(view);
                break;
        }
    }

    private void setupMenuButton(View view) {
        AppCompatImageView appCompatImageView = view.findViewById(R.id.ivOption);
        appCompatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The menu is inflated again on each tap, so the "forgot" button's visibility
                // always matches the saved answer at that moment.
                View customView = inflater.inflate(R.layout.activity_applock_menu, null);
                final PopupWindow popupWindow = new PopupWindow(context);
                Button btnForgot = customView.findViewById(R.id.btnForgot);
                // Recovery is offered only when a security answer has been saved. An empty
                // "security_answer" hides the button.
                if (AppLockSettPref.getInstance(context).getString("security_answer", "").isEmpty()) {
                    btnForgot.setVisibility(GONE);
                } else {
                    btnForgot.setOnClickListener(v -> openVerQuestion(popupWindow, v));

                }
                Button btnSettings = customView.findViewById(R.id.btnSettings);
                btnSettings.setOnClickListener(v -> openSettings(popupWindow, v));
                Button btnDont = customView.findViewById(R.id.btnDont);
                btnDont.setOnClickListener(v -> openUnlockApp(popupWindow, v));

                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setContentView(customView);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The popup is anchored under the tapped options icon: the onClick parameter hides
                // the outer view. It is offset 25 pixels down with no horizontal shift.
                popupWindow.showAsDropDown(view, 0, 25);
            }

            private void openUnlockApp(PopupWindow popupWindow, View v) {
                Intent intent = new Intent(context, AppLockLoginActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the start uses the view's Context
                // rather than an Activity. CLEAR_TASK then clears any task the login activity
                // already has.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The "direction" extra tells AppLockLoginActivity which flow to run. This one
                // also passes the locked package name.
                intent.putExtra("direction", "unlock_app");
                intent.putExtra("package_name", packageName);
                context.startActivity(intent);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            private void openSettings(PopupWindow popupWindow, View v) {
                Intent intent = new Intent(context, AppLockLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("direction", "lock_setting");
                context.startActivity(intent);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            private void openVerQuestion(PopupWindow popupWindow, View v) {
                Intent intent = new Intent(context, VerQuestionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    private void setupPatternLayout(View view) {
        LinearLayout llPattern = view.findViewById(R.id.llPatternLayout);
        llPattern.setVisibility(VISIBLE);

        LinearLayout llPin = view.findViewById(R.id.llPinLayout);
        llPin.setVisibility(GONE);
        patternLockView = view.findViewById(R.id.patternLockView);
        // The field is assigned before the listener can fire, so patternListener can read and
        // clear this view.
        patternLockView.addPatternLockListener(patternListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppLockSettPref.getInstance(context).getBoolean("unlock_fingerprint", true)) {
                if (Utility.checkFingerPrintAvailability(context)) {
                    AppCompatImageView fingerImage = view.findViewById(R.id.ivFingerPrint);
                    fingerImage.setVisibility(VISIBLE);
                }
            }
        }

        boolean isPatternPath = AppLockSettPref.getInstance(context).getBoolean("unlock_hide_line", false);
        if (isPatternPath) {
            // Stealth mode keeps the drawn path hidden while the user traces the pattern.
            patternLockView.setInStealthMode(true);
        }
    }

    private void setupPinLayout(View view) {
        LinearLayout llPin = view.findViewById(R.id.llPinLayout);
        llPin.setVisibility(VISIBLE);

        LinearLayout llPattern = view.findViewById(R.id.llPatternLayout);
        llPattern.setVisibility(GONE);

        pinLockView = view.findViewById(R.id.pinLockView);
        IndicatorDots indicatorDots = view.findViewById(R.id.indicator_dots);
        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);
        // With length 4, onComplete receives a PIN after the fourth digit, and IndicatorDots shows
        // progress toward those four.
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ContextCompat.getColor(context, R.color.white));

        indicatorDots.setIndicatorType(0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppLockSettPref.getInstance(context).getBoolean("unlock_fingerprint", true)) {
                if (Utility.checkFingerPrintAvailability(context)) {
                    AppCompatImageView fingerImage = view.findViewById(R.id.ivFingerPrint);
                    fingerImage.setVisibility(VISIBLE);
                }
            }
        }
    }

    private void notifySuccess() {
        // Goes through onCheck so that success and failure reach the listener by the same route.
        onCheck(PasswordResultListener.State.SUCCESS);
    }


    @Override
    public void onCheck(State resultState) {
        // With no listener set, the result is dropped. Any state other than FAILED is reported as
        // success.
        if (listener != null) {
            if (resultState == State.FAILED) {
                listener.onFails();
            } else {
                listener.onSuccess();
            }
        }
    }

    public void setListener(PasswordProcessListener listener) {
        this.listener = listener;
    }

    private final PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            // Reset before the comparison so the pad is empty for the next try, whatever the
            // result. The pin argument already holds the entered value.
            pinLockView.resetPinLockView();
            // The same "lock_pass" key is read for both modes, so it must hold the PIN in PIN mode
            // and the pattern string in pattern mode.
            String pass = AppLockSettPref.getInstance(context).getString("lock_pass", "");
            if (pass.equals(pin)) {
                notifySuccess();
            } else {
                onCheck(PasswordResultListener.State.FAILED);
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

        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {

        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // Converted to a string before clearPattern so the comparison uses the dots the user
            // just traced. For example, a pattern saved from the same dots yields the same string
            // and equals the stored pass.
            String patternString = PatternLockUtils.patternToString(patternLockView, pattern);
            patternLockView.clearPattern();
            String pass = AppLockSettPref.getInstance(context).getString("lock_pass", "");

            if (pass.equals(patternString)) {
                notifySuccess();
            } else {
                onCheck(PasswordResultListener.State.FAILED);
            }
        }

        @Override
        public void onCleared() {

        }
    };

    public void showView(String packageName) {
        this.packageName = packageName;
        // The icon and its blurred backdrop need the package, which is known only now.
        loadAppIcon();
        // Called on each showView, so each call adds a fresh one-time pre-draw listener that blurs
        // the icon of the package just set.
        setupBlurredBackground(this);
        setVisibility(View.VISIBLE);
    }
}
