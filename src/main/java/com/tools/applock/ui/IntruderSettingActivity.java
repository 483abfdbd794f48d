/*
 * Edits the two intruder-selfie settings kept in the applock_intruder_selfie_pref preferences:
 * whether capture is on (intruder_enable, default true) and after how many wrong attempts
 * (intruder_attempts, default 2). loadSettings shows the stored values when the screen opens. The
 * switch writes its new state on every change. The attempts row opens a single-choice dialog whose
 * pick is saved only on OK, and a stored count is always one more than its index in
 * intruder_attempts_times.
 */
package com.tools.applock.ui;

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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.utility.ScreenEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntruderSettingActivity extends AppCompatActivity {

    private Context context;
    private SwitchCompat enableSwitch;
    private SharedPreferences prefs;
    private TextView attemptsText;
    /**
     * Index into intruder_attempts_times for the current dialog pick, not the stored count; reset
     * from preferences each time the dialog opens.
     */
    private int selectedAttempts = 2;

    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    /**
     * The listener is attached before loadSettings runs, so loading the switch state also writes
     * that same value back.
     */
    private void onEnabledChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            prefs.edit().putBoolean("intruder_enable", true).apply();
        } else {
            prefs.edit().putBoolean("intruder_enable", false).apply();
        }
    }

    private void onAttemptsClicked(View v) {
        showAttemptsDialog();
    }

    private void onAttemptSelected(DialogInterface dialog, int index) {
        // Only remembers the pick; nothing is stored until OK is pressed.
        this.selectedAttempts = index;
    }

    private void onAttemptsConfirmed(DialogInterface dialog, int i) {
        // Stores index plus one: picking the third entry (index 2) saves 3, and loadSettings later
        // reads 3 - 1 = 2 back as the index.
        prefs.edit().putInt("intruder_attempts", selectedAttempts + 1).apply();
        attemptsText.setText(getResources().getStringArray(R.array.intruder_attempts_times)[selectedAttempts]);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_intruder_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        this.context = this;
        // Listens for ScreenEvent until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        prefs = getSharedPreferences("applock_intruder_selfie_pref", Context.MODE_PRIVATE);
        enableSwitch = findViewById(R.id.swEnabled);
        enableSwitch.setOnCheckedChangeListener(this::onEnabledChanged);
        attemptsText = findViewById(R.id.tvAttempts);
        RelativeLayout rl1 = findViewById(R.id.rl1);
        rl1.setOnClickListener(this::onAttemptsClicked);
        loadSettings();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenEvent(ScreenEvent screenEvent) {
        if (screenEvent.message) {
            Intent intent = new Intent(context, AppLockLoginActivity.class);
            intent.putExtra("direction", "screen_off");
            startActivity(intent);
        }
    }

    private void loadSettings() {
        if (prefs.getBoolean("intruder_enable", true)) {
            enableSwitch.setChecked(true);
        } else {
            enableSwitch.setChecked(false);
        }
        // Stored count minus one selects the label; the default 2 shows the entry at index 1.
        attemptsText.setText(getResources().getStringArray(R.array.intruder_attempts_times)[prefs.getInt("intruder_attempts", 2) - 1]);
    }

    private void showAttemptsDialog() {
        String[] testList = getResources().getStringArray(R.array.intruder_attempts_times);
        // start from the saved choice so confirming without a selection keeps it
        selectedAttempts = prefs.getInt("intruder_attempts", 2) - 1;
        new AlertDialog.Builder(this)
                .setTitle(R.string.incorrect_attempts)
                .setSingleChoiceItems(testList, prefs.getInt("intruder_attempts", 2) - 1, this::onAttemptSelected)
                .setPositiveButton(getString(R.string.ok), this::onAttemptsConfirmed)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }
}
