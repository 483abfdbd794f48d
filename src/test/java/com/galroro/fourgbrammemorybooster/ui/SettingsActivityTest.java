/*
 * Tests the settings screen's notification-bar switch and temperature-unit dialog against the
 * preference singletons they read and write. Each test stores a value first. start then builds the
 * screen and drains the main looper, so the switch state, the service start and the unit label all
 * reflect that value. Service starts and stops are read back from the application's shadow queues,
 * and the unit dialog is taken as the latest shown dialog.
 */
package com.galroro.fourgbrammemorybooster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.preference.SettingsPreference;
import com.galroro.fourgbrammemorybooster.service.NotificationBarService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import unnamed.TemperatureUnit;

/** Settings: the notification-bar switch and the temperature unit. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSwitchShowsTheStoredStateAndStartsAndStopsTheService() {
        // The bar is stored as on before start, so setup both checks the switch and starts the
        // service.
        SettingsPreference.getInstance(app).setNotificationBar(true);
        SettingsActivity activity = start();
        SwitchCompat bar = activity.findViewById(R.id.scNotificationBar);
        assertTrue(bar.isChecked());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationBarService.class.getName(), started.getComponent().getClassName());
        // The service is started with its start action rather than with a plain component Intent.
        assertEquals("arytan.action.start", started.getAction());

        // Turning the switch off writes false and stops the service. Turning it back on writes
        // true and starts the service again with the same action.
        bar.performClick();
        assertFalse(SettingsPreference.getInstance(app).getNotificationBar());
        assertEquals(NotificationBarService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        bar.performClick();
        assertTrue(SettingsPreference.getInstance(app).getNotificationBar());
        assertEquals("arytan.action.start", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void switchedOffItStaysOffAndStartsNothing() {
        SettingsPreference.getInstance(app).setNotificationBar(false);
        SettingsActivity activity = start();
        assertFalse(((SwitchCompat) activity.findViewById(R.id.scNotificationBar)).isChecked());
        // With the bar stored as off, setup starts no service at all.
        assertNull(shadowOf(app).getNextStartedService());
        SettingsPreference.getInstance(app).setNotificationBar(true);
    }

    @Test
    public void theUnitDialogStoresTheChosenUnitOnlyOnConfirm() {
        TemperatureUnit.getInstance(app).setCelsius(true);
        SettingsActivity activity = start();
        TextView unit = activity.findViewById(R.id.tvTempUnit);
        assertEquals("°C", unit.getText().toString());

        activity.findViewById(R.id.llTempUnit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing Fahrenheit only marks it in the dialog, so Cancel drops the choice and the
        // stored unit stays Celsius.
        dialog.findViewById(R.id.llFahrenheit).performClick();
        dialog.findViewById(R.id.tvCancel).performClick();
        assertTrue(TemperatureUnit.getInstance(app).isCelsius());

        activity.findViewById(R.id.llTempUnit).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.llFahrenheit).performClick();
        // Confirm stores the choice, and the label on the screen switches to the Fahrenheit sign
        // without a restart.
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertFalse(TemperatureUnit.getInstance(app).isCelsius());
        assertEquals("°F", unit.getText().toString());
    }

    @Test
    public void addShortcutAsksToPinTheStartScreen() {
        SettingsPreference.getInstance(app).setNotificationBar(true);
        // The shortcut row requests a pinned shortcut, and the fake ShortcutManager then lists
        // exactly one.
        start().findViewById(R.id.llShortcut).performClick();
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The pinned shortcut launches the splash screen, matched by class name.
        assertEquals("com.galroro.fourgbrammemorybooster.ui.SplashActivity", pinned.get(0).getIntent().getComponent().getClassName());
    }

    private SettingsActivity start() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        // Runs the work the screen posted during setup, so service starts and label updates are
        // done before a test reads them.
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
