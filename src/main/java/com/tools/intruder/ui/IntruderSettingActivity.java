/*
 * Lets the user turn intruder selfies on or off and choose after how many wrong attempts one is
 * taken, keeping both in the private "intruder_selfie_pref" preferences as "intruder_enable" and
 * "intruder_attempts". The switch writes its state as soon as it changes, while the attempts row
 * opens a single-choice dialog whose pick is held in attemptCount and written only when OK is
 * pressed. onRestart prompts for the app lock after a return from the background unless
 * skipLockCheck is set.
 */
package com.tools.intruder.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.ui.AppLockLoginActivity;

import unnamed.BaseActivity;

public class IntruderSettingActivity extends BaseActivity {

    public SharedPreferences preferences;
    public SwitchCompat enableSwitch;
    public TextView attemptsText;

    public boolean skipLockCheck;
    // Index of the selected entry in the attempts list
    public int attemptCount = 2;

    public boolean getSkipLockCheck() {
        return skipLockCheck;
    }

    public void setSkipLockCheck(boolean skipLockCheck) {
        this.skipLockCheck = skipLockCheck;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::handleNavigationClick);

        preferences = getSharedPreferences("intruder_selfie_pref", Context.MODE_PRIVATE);

        enableSwitch = findViewById(R.id.swEnabled);
        enableSwitch.setOnCheckedChangeListener(this::onEnableChanged);

        attemptsText = findViewById(R.id.tvAttempts);

        RelativeLayout rl1 = findViewById(R.id.rl1);
        rl1.setOnClickListener(this::onAttemptsRowClicked);

        // Runs after the switch listener is attached, so setChecked may fire onEnableChanged,
        // which only writes back the value just read.
        loadSettings();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Ask for the lock again unless the check was skipped for this return
        if (!App.getInstance().isInForeground() && !getSkipLockCheck()) {
            launchAppLockLogin();
        }
        // Cleared on every restart, so one skip covers one return only.
        setSkipLockCheck(false);
    }

    private void handleNavigationClick(View v) {
        onBackPressed();
    }

    private void onAttemptsRowClicked(View v) {
        showAttemptsDialog();
    }

    private void onEnableChanged(CompoundButton buttonView, boolean isChecked) {
        // The new state is stored at once with apply(), which writes in the background; no
        // confirmation step is involved.
        if (isChecked) {
            preferences.edit().putBoolean("intruder_enable", true).apply();
        } else {
            preferences.edit().putBoolean("intruder_enable", false).apply();
        }
    }

    // The stored attempts value is 1-based, the list index 0-based
    public final void loadSettings() {
        // Defaults are disabled and 2 attempts, which shows the second array entry (index 1).
        enableSwitch.setChecked(preferences.getBoolean("intruder_enable", false));
        // A stored count outside 1 to the array length would index outside the array and throw
        // ArrayIndexOutOfBoundsException.
        attemptsText.setText(
                getResources()
                        .getStringArray(R.array.intruder_attempts_times)[
                        preferences.getInt("intruder_attempts", 2) - 1]);
    }

    public final void showAttemptsDialog() {
        final String[] attemptsArray = getResources().getStringArray(R.array.intruder_attempts_times);
        // Reloaded here so that a row picked and then cancelled in an earlier dialog does not
        // carry over to OK.
        attemptCount = preferences.getInt("intruder_attempts", 2) - 1;

        // Cancel has no listener, so it just dismisses and leaves the preferences unchanged.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this)
                        .setTitle(R.string.incorrect_attempts)
                        .setSingleChoiceItems(
                                attemptsArray,
                                preferences.getInt("intruder_attempts", 2) - 1,
                                this::onAttemptSelected)
                        .setPositiveButton(getString(R.string.ok), this::onAttemptsConfirmed)
                        .setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    private void onAttemptSelected(DialogInterface dialog, int which) {
        // which is the 0-based row tapped; nothing is saved until OK is pressed.
        this.attemptCount = which;
    }

    private void onAttemptsConfirmed(DialogInterface dialog, int which) {
        // Here which identifies the OK button, not a row, so the saved pick comes from
        // attemptCount: choosing the fourth row saves 4 and shows the entry at index 3.
        preferences.edit().putInt("intruder_attempts", attemptCount + 1).apply();
        attemptsText.setText(getResources().getStringArray(R.array.intruder_attempts_times)[attemptCount]);
    }

    public final void launchAppLockLogin() {
        Intent intent = new Intent(this, AppLockLoginActivity.class);
        intent.putExtra("title", "intruder");
        startActivity(intent);
    }
}
