/*
 * Settings screen for the app lock. Each row toggles or sets one AppLockSettPref value and then
 * redraws the matching switch, radio or checkbox image. The switch flips "lock_state" and hides or
 * shows the notification. The two mode rows write "lock_mode" and call AppLockManager.refresh, and
 * two rows flip the fingerprint and hidden-line options. One row opens a dialog that launches
 * pattern or PIN enrollment, and another opens SetQuestionActivity; each launched screen gets the
 * "direction" extra. refreshCheckStates draws all four controls from stored values at creation.
 * onRestart may relaunch AppLockLoginActivity to ask for the lock again.
 */
package com.tools.applock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.locker.AppLockManager;

import unnamed.BaseActivity;
import unnamed.NotificationHelper;

public class AppLockSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * When this is "vault", the lock-type choice section is hidden and the login screen opened by
     * onRestart gets the vault title.
     */
    public String direction;

    public Context context;
    public SwitchCompat lockSwitch;
    public ImageView patternRadio;
    public ImageView pinRadio;
    public ImageView fingerprintCheck;
    public ImageView hideLineCheck;
    /**
     * When true, the next onRestart skips opening the login screen; onRestart always clears it
     * afterwards.
     */
    public boolean loginPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

        }
        toolbar.setNavigationOnClickListener(
                view -> onBackPressed()
        );


        direction = getIntent().getStringExtra("direction");
        if (direction != null && direction.equals("vault")) {
            findViewById(R.id.llChoice).setVisibility(View.GONE);
        }
        context = this;
        lockSwitch = findViewById(R.id.swEnable);
        lockSwitch.setOnClickListener(this);
        findViewById(R.id.rl1).setOnClickListener(this);
        findViewById(R.id.rl2).setOnClickListener(this);
        findViewById(R.id.rl3).setOnClickListener(this);
        findViewById(R.id.rl4).setOnClickListener(this);
        findViewById(R.id.rl5).setOnClickListener(this);
        findViewById(R.id.rl6).setOnClickListener(this);
        patternRadio = findViewById(R.id.rb1);
        pinRadio = findViewById(R.id.rb2);

        fingerprintCheck = findViewById(R.id.cb1);
        hideLineCheck = findViewById(R.id.cb2);
        // Redraws the four controls from the stored values, using the same defaults that the lock
        // screen reads.
        refreshCheckStates();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.swEnable) {
                // Reads the current value (default true), writes its opposite and redraws the
                // switch to match. The notification is hidden when the lock is turned off and
                // shown when it is turned on.
                if (AppLockSettPref.getInstance(this).getBoolean("lock_state", true)) {
                    AppLockSettPref.getInstance(this).putBoolean("lock_state", false);
                    updateLockSwitch(false);
                    NotificationHelper.hide(this);
                } else {
                    AppLockSettPref.getInstance(this).putBoolean("lock_state", true);
                    updateLockSwitch(true);
                    NotificationHelper.show(this);
                }
        } else if (id == R.id.rl1) {
                // true checks patternRadio and false checks pinRadio. The preference is written
                // before AppLockManager.refresh is called.
                updateLockModeRadio(true);
                AppLockSettPref.getInstance(this).putBoolean("lock_mode", true);
                AppLockManager.refresh();
        } else if (id == R.id.rl2) {
                updateLockModeRadio(false);
                AppLockSettPref.getInstance(this).putBoolean("lock_mode", false);
                AppLockManager.refresh();
        } else if (id == R.id.rl3) {
                // Flips "unlock_fingerprint" from its default of true; the lock screens read it
                // again each time they open.
                if (AppLockSettPref.getInstance(this).getBoolean("unlock_fingerprint", true)) {
                    AppLockSettPref.getInstance(this).putBoolean("unlock_fingerprint", false);
                    updateFingerprintCheck(false);
                } else {
                    AppLockSettPref.getInstance(this).putBoolean("unlock_fingerprint", true);
                    updateFingerprintCheck(true);
                }
        } else if (id == R.id.rl4) {
                // Flips "unlock_hide_line" (default false), which decides whether the pattern pad
                // is put in stealth mode.
                if (AppLockSettPref.getInstance(this).getBoolean("unlock_hide_line", false)) {
                    AppLockSettPref.getInstance(this).putBoolean("unlock_hide_line", false);
                    updateHideLineCheck(false);
                } else {
                    AppLockSettPref.getInstance(this).putBoolean("unlock_hide_line", true);
                    updateHideLineCheck(true);
                }
        } else if (id == R.id.rl5) {
                showLockTypeDialog();
        } else if (id == R.id.rl6) {
                Intent intent = new Intent(context, SetQuestionActivity.class);
                // Passes direction on, so the question screen knows it was opened from the vault
                // flow or from the normal settings.
                intent.putExtra("direction", direction);
                startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Example: when the App reports it is not in the foreground and loginPending is false, the
        // login screen is opened. In every case loginPending is then set back to false.
        if (!App.getInstance().isInForeground()) {
            if (!isLoginPending()) {
                openLoginActivity();
            }
        }
        setLoginPending(false);

    }

    public final void showLockTypeDialog() {
        // Cancelable dialog; each option starts its enrollment screen with the current direction,
        // then dismisses the dialog.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View itemView = View.inflate(this, R.layout.dialog_lock_type, null);
        LinearLayout llPattern = itemView.findViewById(R.id.llPattern);
        LinearLayout llPin = itemView.findViewById(R.id.llPin);
        alertDialogBuilder.setView(itemView);
        alertDialogBuilder.setCancelable(true);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        llPattern.setOnClickListener(t -> {
            Intent intent = new Intent(context, EnrollPatternLockActivity.class);
            intent.putExtra("direction", direction);
            startActivity(intent);
            alertDialog.dismiss();
        });
        llPin.setOnClickListener(t -> {
            Intent intent = new Intent(context, EnrollPinLockActivity.class);
            intent.putExtra("direction", direction);
            startActivity(intent);
            alertDialog.dismiss();
        });
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    public final void updateLockSwitch(boolean state) {
        if (state) {
            lockSwitch.setChecked(true);
        } else {
            lockSwitch.setChecked(false);
        }
    }

    /**
     * Each update method picks the checked or unchecked drawable for its view; the images carry
     * the state, with no state of their own.
     */
    public final void updateLockModeRadio(boolean mode) {
        if (mode) {
            patternRadio.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_radio_checked));
            pinRadio.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_radio_unchecked));
        } else {
            patternRadio.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_radio_unchecked));
            pinRadio.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_radio_checked));
        }
    }

    public final void updateFingerprintCheck(boolean isChecked) {
        if (isChecked) {
            fingerprintCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checkbox_check));
        } else {
            fingerprintCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checkbox_uncheck));
        }
    }

    public final void updateHideLineCheck(boolean isChecked) {
        if (isChecked) {
            hideLineCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checkbox_check));
        } else {
            hideLineCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checkbox_uncheck));
        }
    }

    public final void openLoginActivity() {
        Intent intent = new Intent(this, AppLockLoginActivity.class);
        // The title extra is added only for "vault"; otherwise the login screen keeps its default
        // title.
        if (direction != null)
            if (direction.equals("vault"))
                intent.putExtra("title", "vault");
        startActivity(intent);
    }

    public final void refreshCheckStates() {
        updateLockSwitch(AppLockSettPref.getInstance(this).getBoolean("lock_state", true));
        updateLockModeRadio(AppLockSettPref.getInstance(this).getBoolean("lock_mode", true));
        updateFingerprintCheck(AppLockSettPref.getInstance(this).getBoolean("unlock_fingerprint", true));
        updateHideLineCheck(AppLockSettPref.getInstance(this).getBoolean("unlock_hide_line", false));
    }

    public boolean isLoginPending() {
        return loginPending;
    }

    public void setLoginPending(boolean loginPending) {
        this.loginPending = loginPending;
    }
}
