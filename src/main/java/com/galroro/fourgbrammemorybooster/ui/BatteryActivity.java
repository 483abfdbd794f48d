/*
 * Shows live battery readings: charge level in a circular progress view, temperature in Celsius
 * and Fahrenheit, voltage, health and technology. A receiver for ACTION_BATTERY_CHANGED is
 * registered in onResume and unregistered in onPause, so the views change only while the screen is
 * in front. An AdMob banner loads unless SharDatabase records ads as removed. The boost button
 * opens BatteryResultActivity for a result with request code 2.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.SharDatabase;
import com.galroro.fourgbrammemorybooster.menu.ActionBarAppActivity;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;

public class BatteryActivity extends ActionBarAppActivity {

    private TextView tvVoltage, tvTemperature, tvHealth, tvType;
    private CircleProgress circleProgress;
    private Button btnBoost;
    /**
     * Holds the last clamped level and is refreshed only while isBoosting is false.
     */
    private int intBatteryLevel;
    private boolean isBoosting = false;
    private int ACTIVITY_ACTION_CODE_2 = 2;

    public void finishActivity(View v) {
        finish();
    }

    /**
     * Maps a BatteryManager health constant to a label. Values with no case, such as the 0 default
     * from the receiver, keep "Unknown".
     */
    private String getHealthString(int healthID) {
        String healthString = "Unknown";
        switch (healthID) {
            case BatteryManager.BATTERY_HEALTH_DEAD: {
                healthString = "Dead";
                break;
            }
            case BatteryManager.BATTERY_HEALTH_GOOD: {
                healthString = "Good";
                break;
            }
            case BatteryManager.BATTERY_HEALTH_OVERHEAT: {
                healthString = "Over Heat";
                break;
            }
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE: {
                healthString = "Over Voltage";
                break;
            }
            case BatteryManager.BATTERY_HEALTH_UNKNOWN: {
                healthString = "Unknown";
                break;
            }
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE: {
                healthString = "Failure";
                break;
            }
        }
        return healthString;
    }

    /**
     * onResume calls this as well, so an ad-removed flag set while the user was away hides the
     * banner on return.
     */
    private void hideAds() {
        if (SharDatabase.isAdRemoved()) {
            AdView adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
        }
    }

    private void processADMOB() {
        AdView mAdView = new AdView(this);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery);

        // A true EXIT extra closes the screen right after setContentView, before the store is
        // opened or any view is looked up. The return stops the rest of onCreate from running.
        boolean exit = getIntent().getBooleanExtra("EXIT", false);
        if (exit) {
            finish();
            return;
        }

        SharDatabase.openDataBase(this);

        if (!SharDatabase.isAdRemoved()) {
            processADMOB();
        } else {
            hideAds();
        }

        tvVoltage = findViewById(R.id.layout_first_1_t2);
        tvTemperature = findViewById(R.id.layout_first_2_t2);
        tvHealth = findViewById(R.id.layout_second_1_t2);
        tvType = findViewById(R.id.layout_second_2_t2);
        circleProgress = findViewById(R.id.radial_view);
        btnBoost = findViewById(R.id.btn_battery_boost);
        btnBoost.setOnClickListener(btnBoostListener);
    }

    private View.OnClickListener btnBoostListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(BatteryActivity.this, BatteryResultActivity.class), ACTIVITY_ACTION_CODE_2);
        }
    };


    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The hardware menu key opens the popup menu anchored to the settings icon. Other keys
            // go to the superclass.
            openPopUpMenu(findViewById(R.id.imgHomeScreenSettings));
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to 0, which shows as 0%, 0°C / 32°F, 0 V and "Unknown".
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);

            // Keeps the level within 0..100 for the circular progress.
            if (level > 100) {
                level = 100;
            } else if (level < 0) {
                level = 0;
            }
            if (!isBoosting) {
                intBatteryLevel = level;
            }

            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and integer division drops the
            // fraction. For example 357 becomes 35, shown as "35°C / 95°F", since 35 × 1.8 + 32 =
            // 95.
            temperature = temperature / 10;
            circleProgress.setProgress(level);

            String celsiusDegree = String.valueOf(temperature);
            double fahrenheitDegree = ((double) temperature * 1.8) + 32;
            tvTemperature.setText(celsiusDegree + "°C" + " / " + ((int) fahrenheitDegree) + "°F");

            // EXTRA_VOLTAGE is in millivolts. For example 4123 / 1000 = 4.123, which "#.#" formats
            // as "4.1 V".
            DecimalFormat df = new DecimalFormat("#.#");
            String formatVoltage = df.format((float) voltage / 1000) + " V";
            tvVoltage.setText(formatVoltage);

            tvHealth.setText(getHealthString(health));

            tvType.setText(technology);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, and
        // this catch absorbs it.
        try {
            if (batteryInfoReceiver != null) {
                unregisterReceiver(batteryInfoReceiver);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
        // at once and the views fill in without waiting for a change.
        registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        hideAds();
    }
}
