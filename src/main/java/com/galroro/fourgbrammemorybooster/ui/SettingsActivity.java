/*
 * Lets the user trigger shortcut creation, choose the temperature unit and turn the notification
 * bar service on or off. The unit is picked in a dialog: taps only change celsiusSelected and the
 * radio icons, and confirm writes the choice to TemperatureUnit and refreshes tempUnitText. The
 * notification switch saves SettingsPreference first and then starts or stops
 * NotificationBarService to match. On open, refreshSettings starts the service if the preference
 * is on but the service is not running.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.preference.SettingsPreference;
import com.galroro.fourgbrammemorybooster.service.NotificationBarService;
import com.galroro.fourgbrammemorybooster.utility.Shortcut;

import java.util.Objects;

import unnamed.BaseActivity;
import unnamed.DeviceUtils;
import unnamed.TemperatureUnit;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    public TemperatureUnit unitPrefs;
    public TextView tempUnitText;
    public SwitchCompat notificationSwitch;
    /**
     * Holds the pending choice in the temperature dialog and is reloaded from unitPrefs each time
     * the dialog opens.
     */
    public boolean celsiusSelected;

    /**
     * Starts the service only when the preference says it should run and it is not already
     * running, so opening settings sends no second start intent.
     */
    public final void ensureNotificationBarService() {
        if (SettingsPreference.getInstance(this).getNotificationBar()
                && !DeviceUtils.isServiceRunning(NotificationBarService.class, this)) {
            startNotificationBarService();
        }
    }

    /**
     * Only records the pending choice and swaps the radio icons; nothing is saved until confirm.
     */
    private void selectCelsius(ImageView iVCelsius, ImageView iVFahrenheit, View v) {
        celsiusSelected = true;
        iVCelsius.setImageDrawable(ContextCompat.getDrawable(getActivityContext(), R.drawable.ic_radio_checked));
        iVFahrenheit.setImageDrawable(ContextCompat.getDrawable(getActivityContext(), R.drawable.ic_radio_unchecked));
    }

    private void selectFahrenheit(ImageView iVCelsius, ImageView iVFahrenheit, View v) {
        celsiusSelected = false;
        iVCelsius.setImageDrawable(ContextCompat.getDrawable(getActivityContext(), R.drawable.ic_radio_unchecked));
        iVFahrenheit.setImageDrawable(ContextCompat.getDrawable(getActivityContext(), R.drawable.ic_radio_checked));
    }

    public final void updateTempUnitText() {
        if (unitPrefs.isCelsius()) {
            tempUnitText.setText(R.string.celsius);
        } else {
            tempUnitText.setText(R.string.fahrenheit);
        }
    }

    /**
     * Builds a new dialog on each call. Cancel, back or a tap outside dismisses it without writing
     * anything, and celsiusSelected keeps the unsaved choice until the next open resets it.
     */
    public final void showTempUnitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        View view = View.inflate(getActivityContext(), R.layout.dialog_temperature_unit, null);
        TextView tvConfirm = view.findViewById(R.id.tvConfirm);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        LinearLayout llCelsius = view.findViewById(R.id.llCelsius);
        LinearLayout llFahrenheit = view.findViewById(R.id.llFahrenheit);
        ImageView iVCelsius = view.findViewById(R.id.ivCelsius);
        ImageView iVFahrenheit = view.findViewById(R.id.ivFahrenheit);
        // Start from the saved unit so confirming without a change keeps it.
        celsiusSelected = unitPrefs.isCelsius();
        if (unitPrefs.isCelsius()) {
            iVCelsius.setImageDrawable(ContextCompat.getDrawable(getActivityContext(),
                    R.drawable.ic_radio_checked));
            iVFahrenheit.setImageDrawable(ContextCompat.getDrawable(getActivityContext(),
                    R.drawable.ic_radio_unchecked));
        } else {
            iVCelsius.setImageDrawable(ContextCompat.getDrawable(getActivityContext(),
                    R.drawable.ic_radio_unchecked));
            iVFahrenheit.setImageDrawable(ContextCompat.getDrawable(getActivityContext(),
                    R.drawable.ic_radio_checked));
        }
        builder.setView(view);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();

        if (window != null) {
            // A transparent window background lets the inflated layout supply the visible shape,
            // and FEATURE_NO_TITLE removes the title area.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        llCelsius.setOnClickListener((v) -> selectCelsius(iVCelsius, iVFahrenheit, v));
        llFahrenheit.setOnClickListener((v) -> selectFahrenheit(iVCelsius, iVFahrenheit, v));
        tvConfirm.setOnClickListener((v) -> confirmTempUnit(dialog, v));
        tvCancel.setOnClickListener((v) -> dismissDialog(dialog, v));
        dialog.setOnDismissListener(SettingsActivity::dismissDialogInterface);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Saving and then updating the label keeps tempUnitText in step with the stored unit.
     */
    private void confirmTempUnit(AlertDialog dialog, View v) {
        unitPrefs.setCelsius(celsiusSelected);
        updateTempUnitText();
        dialog.dismiss();
    }

    /**
     * From Android 8.0 (API 26) it uses startForegroundService, which requires the service to call
     * startForeground shortly afterwards; earlier versions use plain startService. The intent
     * carries a fixed action string for the service.
     */
    public final void startNotificationBarService() {
        Intent i = new Intent(this,
                NotificationBarService.class);
        i.setAction("arytan.action.start");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(i);
        } else {
            startService(i);
        }
    }

    public final void refreshSettings() {
        ensureNotificationBarService();
        updateTempUnitText();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.llShortcut) {
            Shortcut.createShortCut(getActivityContext());
        } else if (id == R.id.llTempUnit) {
            showTempUnitDialog();
        } else if (id == R.id.scNotificationBar) {
            SettingsPreference.getInstance(this).setNotificationBar(notificationSwitch.isChecked());
            if (notificationSwitch.isChecked()) {
                startNotificationBarService();
            } else {
                stopService(new Intent(this, NotificationBarService.class));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // requireNonNull makes a missing action bar fail at once with a NullPointerException.
        Objects.requireNonNull(supportActionBar).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(this::onNavigateUp);
        unitPrefs = TemperatureUnit.getInstance(this);
        LinearLayout llShortcut = findViewById(R.id.llShortcut);
        llShortcut.setOnClickListener(this);
        notificationSwitch = findViewById(R.id.scNotificationBar);
        notificationSwitch.setChecked(SettingsPreference.getInstance(this).getNotificationBar());
        notificationSwitch.setOnClickListener(this);
        LinearLayout llTempUnit = findViewById(R.id.llTempUnit);
        llTempUnit.setOnClickListener(this);
        tempUnitText = findViewById(R.id.tvTempUnit);
        // Called after unitPrefs and tempUnitText are set, because it reads both.
        refreshSettings();
    }

    private void onNavigateUp(View v) {
        finish();
    }

    public static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    public static void dismissDialogInterface(DialogInterface dialog) {
        dialog.dismiss();
    }

    /**
     * Returns this activity, used where an activity context is needed for dialogs and drawables.
     */
    public final Context getActivityContext() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
