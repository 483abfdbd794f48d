/*
 * Shows the lock as an overlay dialog rather than an activity and reports the outcome to a
 * PasswordProcessListener. showDialog picks the PIN pad or the pattern pad from the stored
 * lock_type. Each entry is checked against lock_pass. A match calls onSuccess and closes the
 * dialog; a miss calls onFails and leaves it up. resetDialog takes the dialog down from outside,
 * as showLockDialog with false does.
 */
package com.tools.applock.locker;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.callback.PasswordProcessListener;
import com.tools.applock.callback.PasswordResultListener;
import com.tools.applock.database.AppLockSettPref;

import java.util.List;
import java.util.Objects;

public class AppLockViewManager implements PasswordResultListener {
    private Context context;
    /**
     * May be null; onCheck then reports nothing.
     */
    private PasswordProcessListener listener;
    private Dialog dialog;
    private PinLockView pinLockView;
    private PatternLockView patternLockView;

    private final PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {

        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // The pad is cleared before the check so each try starts blank. A wrong pattern
            // reports a failure and the dialog stays open.
            String PASSWORD = PatternLockUtils.patternToString(patternLockView, pattern);
            patternLockView.clearPattern();
            if (Objects.requireNonNull(AppLockSettPref.getInstance(context).getString("lock_pass", "")).equals(PASSWORD)) {
               unlock();
            } else {
                onCheck(State.FAILED);
            }
        }

        @Override
        public void onCleared() {

        }
    };

    private final PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            // Same rule as the pattern: reset the pad, compare with lock_pass, then unlock or
            // report a failure.
            pinLockView.resetPinLockView();
            if (Objects.requireNonNull(AppLockSettPref.getInstance(context).getString("lock_pass", "")).equals(pin)) {
                unlock();
            } else {
                onCheck(State.FAILED);
            }
        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {

        }
    };

    public AppLockViewManager(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Puts the lock over the screen: the pad of the stored lock type, which reports to the
     * listener and closes the lock on the stored pattern or PIN.
     */
    void showDialog() {
        dialog = new Dialog(context, R.style.unlock_transparent_dialog);
        dialog.setContentView(R.layout.popup_unlock_view);
        // Not cancelable, so the back button cannot remove the lock; only a correct entry or
        // resetDialog closes it.
        dialog.setCancelable(false);
        // An overlay window type lets the dialog appear from a non-activity context over other
        // apps, which needs the draw-over-apps permission. Android 8 and later require
        // TYPE_APPLICATION_OVERLAY in place of TYPE_PHONE.
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // lock_type 2 selects the PIN pad; any other value, including the default 1, gives the
        // pattern pad.
        if (AppLockSettPref.getInstance(context).getInt("lock_type", 1) == 2) {
            dialog.findViewById(R.id.llPatternLayout).setVisibility(View.GONE);
            dialog.findViewById(R.id.llPinLayout).setVisibility(View.VISIBLE);
            pinLockView = dialog.findViewById(R.id.pinLockView);
            pinLockView.attachIndicatorDots(dialog.findViewById(R.id.indicator_dots));
            pinLockView.setPinLockListener(pinListener);
        } else {
            patternLockView = dialog.findViewById(R.id.patternLockView);
            patternLockView.addPatternLockListener(patternListener);
        }
        dialog.show();
    }

    private void unlock() {
        // The listener hears of success before the dialog goes away.
        onCheck(State.SUCCESS);
        dialog.dismiss();
    }

    void resetDialog() {
        // The dismiss is wrapped so a failure there does not stop the PIN listener from being
        // detached below.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pinLockView != null) {
            pinLockView.setPinLockListener(null);
            pinLockView = null;
        }
    }

    @Override
    public void onCheck(State state) {
        if (listener != null) {
            // Any state other than FAILED counts as success.
            if (state == State.FAILED) {
                listener.onFails();
            } else {
                listener.onSuccess();
            }
        }
    }

    public void setListener(PasswordProcessListener listener) {
        this.listener = listener;
    }

    public void showLockDialog(boolean show, String pkg) {
        // true builds and shows a new dialog; false dismisses the current one and detaches the PIN
        // pad.
        if (show) {
            showDialog();
        } else {
            resetDialog();
        }
    }
}
