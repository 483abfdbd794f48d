package com.tools.applock.locker;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.tools.applock.callback.PasswordProcessListener;
import com.tools.applock.callback.PasswordResultListener;
import com.tools.applock.database.AppLockSettPref;

import java.util.List;
import java.util.Objects;

public class AppLockViewManager implements PasswordResultListener {
    private Context context;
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
            String PASSWORD = PatternLockUtils.patternToString(patternLockView, pattern);
            patternLockView.clearPattern();
            if (Objects.requireNonNull(AppLockSettPref.getInstance(context).getString("lock_pass", "")).equals(PASSWORD)) {
               unlock();
            }
        }

        @Override
        public void onCleared() {

        }
    };

    private final PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            pinLockView.resetPinLockView();
            if (Objects.requireNonNull(AppLockSettPref.getInstance(context).getString("lock_pass", "")).equals(pin)) {
                unlock();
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

    void showDialog() {

    }

    private void unlock() {
        onCheck(State.SUCCESS);
        dialog.dismiss();
    }

    void resetDialog() {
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
        if (show) {
            showDialog();
        } else {
            resetDialog();
        }
    }
}
