/*
 * Starts the first-generation BatteryActivity and BatteryResultActivity by intent and checks what
 * they show. The battery screen reads a sticky ACTION_BATTERY_CHANGED broadcast, so each test
 * sends its values before building the activity and then idles the main looper. The result screen
 * kills running user apps and counts interstitial ads in SharDatabase. The tests wait for it
 * through waitFor until its result layout is visible.
 */
package com.galroro.fourgbrammemorybooster.ui;

import static com.galroro.fourgbrammemorybooster.ui.FirstGenerationHomeTest.installApp;
import static com.galroro.fourgbrammemorybooster.ui.FirstGenerationHomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.SharDatabase;
import com.github.lzyzsd.circleprogress.CircleProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;

/**
 * The first-generation battery screen and its optimise result, started by their Intents.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstGenerationBatteryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads a label's text by id; every text assertion below goes through it.
     */
    private String text(BatteryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void batteryShowsLevelTemperatureVoltageHealthAndTechnology() {
        // Sent as sticky so the activity, built afterwards, still receives these values when it
        // registers.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 350)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        BatteryActivity battery = Robolectric.buildActivity(BatteryActivity.class,
                new Intent(context, BatteryActivity.class)).setup().get();
        // Runs the view updates posted during setup before anything is asserted.
        shadowOf(battery.getMainLooper()).idle();

        assertEquals(80, ((CircleProgress) battery.findViewById(R.id.radial_view)).getProgress());
        // Tenths of a degree above 100 are read as tenths: 350 is 35 °C.
        assertEquals("35°C / 95°F", text(battery, R.id.layout_first_2_t2));
        // Voltage arrives in millivolts: 4200 is shown as 4.2 V.
        assertEquals("4.2 V", text(battery, R.id.layout_first_1_t2));
        assertEquals("Over Heat", text(battery, R.id.layout_second_1_t2));
        assertEquals("Li-ion", text(battery, R.id.layout_second_2_t2));

        // The optimise button opens the result screen, read here from the battery activity's queue
        // of started activities.
        battery.findViewById(R.id.btn_battery_boost).performClick();
        assertEquals(BatteryResultActivity.class.getName(),
                shadowOf(battery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void temperatureOfNinetyFiveTenthsShowsNineDegreesNotNinetyFive() {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 95)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        BatteryActivity battery = Robolectric.buildActivity(BatteryActivity.class,
                new Intent(context, BatteryActivity.class)).setup().get();
        shadowOf(battery.getMainLooper()).idle();
        // 95 tenths is 9.5 °C, shown as 9 with the tenths cut off. 9 °C is 48.2 °F, shown as 48.
        assertEquals("9°C / 48°F", text(battery, R.id.layout_first_2_t2));
    }

    @Test
    public void optimiseKillsRunningUserAppsAndTheSecondResultShowsTheNativeCard() throws Exception {
        installApp("com.example.music", false);
        ShadowActivityManager activityManager = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // One running process whose package list names the installed user app, so the optimise has
        // exactly one package to kill.
        activityManager.setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                "com.example.music:player", 201, new String[]{"com.example.music"})));
        SharDatabase.openDataBase(context);
        // The database is opened before the count is set. With the count starting at 1, this
        // result is the second, the case in which the native card must show.
        SharDatabase.setBatteryActivityInterstitialAdsCount(1);

        BatteryResultActivity result = Robolectric.buildActivity(BatteryResultActivity.class,
                new Intent(context, BatteryResultActivity.class)).setup().get();
        View layoutResult = result.findViewById(R.id.layout_result);
        // The result layout turns visible only once the optimise is done, so the assertions wait
        // for it.
        waitFor(() -> layoutResult.getVisibility() == View.VISIBLE);

        // getBackgroundPackage gives the package last passed to killBackgroundProcesses, which
        // shows that the music app was killed.
        assertEquals("com.example.music", activityManager.getBackgroundPackage());
        assertEquals(context.getString(R.string.battery_activity_battery_optimized),
                ((TextView) result.findViewById(R.id.lbl_result)).getText().toString());
        // This result raises the count from 1 to 2, and at 2 the native card is visible.
        assertEquals(2, SharDatabase.getBatteryActivityInterstitialAdsCount());
        assertEquals(View.VISIBLE, result.findViewById(R.id.cardView2).getVisibility());
    }
}
