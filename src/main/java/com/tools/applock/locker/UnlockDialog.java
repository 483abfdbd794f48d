/*
 * Shows a full-screen overlay that covers a locked app until the user enters the stored pattern or
 * PIN or passes a fingerprint check. onCreate sets up the overlay window, the options menu, the
 * app icon and the status-bar padding, then wires either the pattern view or the PIN view
 * according to the saved lock_type. onStop releases every input listener and clears the view
 * fields. onStart then rebuilds the lock view when both fields are null and restarts fingerprint
 * listening. Each successful check ends in onUnlockSuccess, which records the package and
 * dismisses the dialog.
 */
package com.tools.applock.locker;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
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
import com.tools.applock.fingerprint.FingerprintHandler;
import com.tools.applock.ui.AppLockLoginActivity;
import com.tools.applock.ui.VerQuestionActivity;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

public class UnlockDialog extends Dialog {

    private View contentView;
    private Context context;
    /**
     * Package whose icon is shown and which is recorded as let through once the check passes.
     */
    private String lockedPackage;
    /**
     * Non-null only while the pattern view has this dialog's listener attached; onStart uses the
     * null state of this field and pinLockView to decide whether to rebuild.
     */
    private PatternLockView patternLockView;
    private PinLockView pinLockView;
    /**
     * Null means no fingerprint listening is set up; startFingerprint creates a handler only while
     * this is null.
     */
    private FingerprintHandler fingerprintHandler;
    private Disposable disposable = Disposable.empty();

    /**
     * Chains to the themed constructor, which inflates the content view; context and lockedPackage
     * are assigned afterwards, so only dialogs built through this constructor have them set.
     */
    public UnlockDialog(@NonNull Context context, String lockedPackage) {
        this(context, R.style.unlock_transparent_dialog);
        this.context = context;
        this.lockedPackage = lockedPackage;
    }

    /**
     * Called from onStop; nulling each field lets the next onStart wire fresh listeners and start
     * a new fingerprint handler.
     */
    private void releaseListeners() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (fingerprintHandler != null) {
                fingerprintHandler.stopListening();
                fingerprintHandler.fullStopListening();
                fingerprintHandler = null;
            }
        }

        if (patternLockView != null) {
            // The view may still be notifying its listeners, so the removal runs after it returns.
            final PatternLockView stoppedView = patternLockView;
            new Handler(Looper.getMainLooper()).post(() -> stoppedView.removePatternLockListener(patternListener));
            // The field is cleared at once, which is why the posted removal works on the local
            // copy rather than on patternLockView.
            patternLockView = null;
        }

        if (pinLockView != null) {
            pinLockView.setPinLockListener(null);
            pinLockView = null;
        }
    }

    private void loadAppIcon() {
        AppCompatImageView imageView = findViewById(R.id.ivLockIcon);
        try {
            // Lookup failures, such as the package no longer being installed, throw and are caught
            // below, so the icon view keeps whatever background the layout gives it.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(lockedPackage, 8192);
            if (applicationInfo != null) {
                imageView.setBackground(context.getPackageManager().getApplicationIcon(applicationInfo));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The icon is shown on API 23 and later whenever unlock_fingerprint is on (default true),
     * without the hardware check that startFingerprint makes.
     */
    private void showFingerprintIcon() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (AppLockSettPref.getInstance(context).getBoolean("unlock_fingerprint", true)) {
                AppCompatImageView btnFingerPrint = findViewById(R.id.ivFingerPrint);
                btnFingerPrint.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startFingerprint() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (AppLockSettPref.getInstance(context).getBoolean("unlock_fingerprint", true)) {
                // The null guard stops repeated onStart calls from stacking handlers; if
                // checkFingerprint fails, the handler stays assigned but idle, so no retry happens
                // until releaseListeners clears it.
                if (fingerprintHandler == null) {
                    fingerprintHandler = new FingerprintHandler();
                    if (fingerprintHandler.checkFingerprint(context)) {
                        fingerprintHandler.init();
                        fingerprintHandler.startListening(new FingerprintHandler.Callback() {
                            @Override
                            public void onAuthenticated() {
                                onUnlockSuccess();
                            }

                            // Errors and rejected fingers leave the dialog open, so the pattern or
                            // PIN can still be used.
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

    /**
     * The same status-bar height pads the top and bottom so content clears the transparent bars;
     * when the dimen is not found the height is 0 and no padding is added.
     */
    private void setupLockScreenPadding() {
        setTransparentStatusBar(this);
        int id = getStatusBarHeight();
        RelativeLayout lockScreen = findViewById(R.id.lockScreen);
        lockScreen.setPadding(0, id, 0, id);
    }

    private void showLockView() {
        // 1 (the default) shows the pattern and 2 shows the PIN; any other value wires neither
        // view, so both fields stay null and onStart calls this again on every start.
        int lockType = AppLockSettPref.getInstance(context).getInt("lock_type", 1);
        switch (lockType) {
            case 1:
                showPatternLayout();
                break;
            case 2:
                showPinLayout();
                break;
        }
    }

    private void setupOptionMenu() {
        AppCompatImageView ivOption = findViewById(R.id.ivOption);
        // The popup and its buttons are built anew on every tap of the option icon.
        ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.activity_applock_menu, null);
                final PopupWindow popupWindow = new PopupWindow(context);
                Button btnForgot = popupView.findViewById(R.id.btnForgot);
                String get_question = AppLockSettPref.getInstance(context).getString("security_answer", "");
                // With no stored security answer there is nothing to verify, so the forgot option
                // is hidden.
                if (get_question.isEmpty()) {
                    btnForgot.setVisibility(View.GONE);
                } else {
                    btnForgot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each menu action opens an activity in a new, cleared task and then
                            // closes the popup and this dialog without calling onUnlockSuccess, so
                            // the package is not recorded as let through.
                            Intent intent = new Intent(context, VerQuestionActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            dismiss();
                        }
                    });
                }
                Button btnLockSettings = popupView.findViewById(R.id.btnSettings);
                btnLockSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AppLockLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The direction extra tells the login activity which path was picked; the
                        // unlock-app path below also passes the locked package.
                        intent.putExtra("direction", "lock_setting");
                        context.startActivity(intent);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        dismiss();
                    }
                });
                Button btnUnlockApp = popupView.findViewById(R.id.btnDont);
                btnUnlockApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AppLockLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("direction", "unlock_app");
                        intent.putExtra("package_name", lockedPackage);
                        context.startActivity(intent);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        dismiss();
                    }
                });

                popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow.setContentView(popupView);
                // Being focusable with a background drawable lets the popup take touches and close
                // on a tap outside it.
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Anchored under the option icon, shifted 25 pixels down.
                popupWindow.showAsDropDown(view, 0, 25);
            }
        });
    }

    private void showPatternLayout() {
        LinearLayout llPatternLayout = findViewById(R.id.llPatternLayout);
        llPatternLayout.setVisibility(View.VISIBLE);
        LinearLayout llPinLayout = findViewById(R.id.llPinLayout);
        llPinLayout.setVisibility(View.GONE);
        // The field is set before the listener is added so that the pattern listener and
        // releaseListeners both find this view.
        patternLockView = findViewById(R.id.patternLockView);
        patternLockView.addPatternLockListener(patternListener);
        boolean hideLine = AppLockSettPref.getInstance(context).getBoolean("unlock_hide_line", false);
        // In stealth mode the drawn path is not shown while the user traces it.
        if (hideLine) {
            patternLockView.setInStealthMode(true);
        }
    }

    private void showPinLayout() {
        LinearLayout llPinLayout = findViewById(R.id.llPinLayout);
        llPinLayout.setVisibility(View.VISIBLE);
        LinearLayout llPatternLayout = findViewById(R.id.llPatternLayout);
        llPatternLayout.setVisibility(View.GONE);
        pinLockView = findViewById(R.id.pinLockView);
        IndicatorDots mIndicatorDots = findViewById(R.id.indicator_dots);
        pinLockView.attachIndicatorDots(mIndicatorDots);
        pinLockView.setPinLockListener(pinListener);
        // With a length of 4, onComplete fires once four digits are entered; the FIXED indicator
        // below shows all four dots from the start.
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ContextCompat.getColor(context, R.color.white));
        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FIXED);
    }

    private final PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {

        }

        // The dots are turned into a string and compared with lock_pass; the pattern is cleared
        // first, so a wrong attempt simply resets with no message.
        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            String patternPass = PatternLockUtils.patternToString(patternLockView, pattern);
            patternLockView.clearPattern();
            String lockPass = AppLockSettPref.getInstance(context).getString("lock_pass", "");
            if (lockPass.equals(patternPass)) {
                onUnlockSuccess();
            }

        }

        @Override
        public void onCleared() {

        }
    };

    /**
     * The PIN is checked against the same lock_pass key as the pattern, so the stored value must
     * match the format of the active lock_type.
     */
    private final PinLockListener pinListener = new PinLockListener() {
        @Override

        public void onComplete(String pinPass) {
            pinLockView.resetPinLockView();
            String lockPass = AppLockSettPref.getInstance(context).getString("lock_pass", "");
            if (lockPass.equals(pinPass)) {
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

    /**
     * Back sends the user to the home screen and dismisses without recording an unlock; true is
     * returned for every key, so all key events are consumed, not just Back.
     */
    private boolean handleKeyGoHome(DialogInterface mDialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(startMain);
            dismiss();
        }
        return true;
    }

    /**
     * As the lock screen does, the package is stored as the last one let through and added to
     * AppLockManager.lockAfterScreenOFF, if that list exists, before the dialog closes: the watcher
     * then lets it through until it is left (lock_mode true) or the screen goes off.
     */
    private void onUnlockSuccess() {
        AppLockSettPref.getInstance(context).putString("last_load_package_name", lockedPackage);
        if (AppLockManager.lockAfterScreenOFF != null)
            AppLockManager.lockAfterScreenOFF.add(lockedPackage);
        dismiss();
    }

    /**
     * On API 21 and later the window draws its own bar backgrounds with a transparent status color
     * and a translucent navigation bar; earlier versions only get the translucent status flag.
     */
    @TargetApi(19)
    private static void setTransparentStatusBar(Dialog dialog) {
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            dialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // The platform dimen is looked up by name; an id of 0 means it was not found and 0 is
        // returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public UnlockDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // The view is inflated once here and attached in onCreate, so findViewById calls are valid
        // only after onCreate has run.
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_unlock_view, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither a tap outside nor cancel may close the lock; it goes away only through dismiss
        // calls in this class.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int type;
        // An overlay window type is needed to draw above other apps: TYPE_APPLICATION_OVERLAY on O
        // and later, TYPE_PHONE before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        getWindow().setType(type);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        // The content view must be set before the setup calls below, since they all look up views
        // inside it.
        setContentView(contentView);

        setOnKeyListener((mDialogInterface, keyCode, event) -> handleKeyGoHome(mDialogInterface, keyCode, event));
        showFingerprintIcon();
        setupOptionMenu();
        loadAppIcon();
        setupLockScreenPadding();
        showLockView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start onCreate has already wired a view, so this runs only after onStop has
        // released both.
        if (patternLockView == null && pinLockView == null) {
            showLockView();
        }
        startFingerprint();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseListeners();
    }
}
