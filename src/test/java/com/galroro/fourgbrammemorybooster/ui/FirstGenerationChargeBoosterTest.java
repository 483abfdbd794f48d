/*
 * Drives the first-generation charge booster screens under Robolectric and checks the Intents they
 * start. The prompt test runs the same prompt twice: the first run's enable call leaves the
 * power-connected receiver enabled in the package manager, and the second run has to read that
 * state. The booster test sends a sticky battery broadcast before the screen starts, so the
 * booster gets a level as soon as it registers. It then compares the application's receiver count
 * before setup with the count after destroy.
 */
package com.galroro.fourgbrammemorybooster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.receiver.PowerConnectionReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The first-generation charge booster, started by its Intents: the one-time prompt that turns on
 * the power-connected receiver, and the booster screen with the battery level, boost and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstGenerationChargeBoosterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thePromptShowsOnceAndEnablingTurnsOnThePowerReceiver() {
        ChargeBoosterAskEnableActivity ask = Robolectric.buildActivity(ChargeBoosterAskEnableActivity.class).setup().get();
        // On first show the prompt waits for the user, so nothing is started until
        // enableChargeBooster runs.
        assertEquals(null, shadowOf(ask).getNextStartedActivity());
        ask.enableChargeBooster(null);
        assertEquals(HomeActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, PowerConnectionReceiver.class)));

        // A second prompt finds the receiver already enabled, so it forwards to the home screen at
        // once and finishes without waiting for a tap.
        ChargeBoosterAskEnableActivity again = Robolectric.buildActivity(ChargeBoosterAskEnableActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void theBoosterShowsTheBatteryAndOpensBoostAndSettings() {
        // The level is read as a share of the scale: 45 of 50 is 90 percent, which the label must
        // show rather than the raw 45.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 45);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 50);
        // Because the broadcast is sticky and sent before setup, a receiver the booster registers
        // for ACTION_BATTERY_CHANGED gets this Intent at once.
        app.sendStickyBroadcast(battery);
        // The baseline is taken before the booster registers anything, and the last assertion
        // expects the count to be back at this value.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        ActivityController<ChargeBoosterActivity> controller = Robolectric.buildActivity(ChargeBoosterActivity.class).setup();
        ChargeBoosterActivity booster = controller.get();
        assertEquals("Battery: 90%", ((TextView) booster.findViewById(R.id.lbl_battery)).getText().toString());

        booster.openSettings(null);
        assertEquals(SettingsActivity.class.getName(), shadowOf(booster).getNextStartedActivity().getComponent().getClassName());
        // Boosting both starts the result screen and finishes the booster.
        booster.doBoost(null);
        assertEquals(HomeResultActivity.class.getName(), shadowOf(booster).getNextStartedActivity().getComponent().getClassName());
        assertTrue(booster.isFinishing());
        // Once the screen is gone, none of its receivers stays registered.
        controller.pause().stop().destroy();
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
    }
}
