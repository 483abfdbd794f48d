/*
 * Robolectric tests for PhoneCoolerActivity that cover the temperature display, the app scan, the
 * Cool action and the five-minute window after a cool. setUp registers two running apps and points
 * the first entry of the activity's static thermalZonePaths array at a file in the cache
 * directory. Each start() writes a chosen reading to that file and posts a sticky battery
 * broadcast with a chosen temperature before it builds the activity. cool() presses Cool and reads
 * the private temperature field by reflection, which shows whether the thermal file or the battery
 * was used.
 */
package com.tools.phonecooler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.preference.NotificationPreference;
import com.galroro.fourgbrammemorybooster.preference.SettingsPreference;
import com.tools.phoneboost.OldBoostKit;
import com.tools.phonecooler.utility.CoolerPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The cooler: the battery temperature in the chosen unit, the running user apps checked, Cool stops
 * the checked ones while the thermal file (else the battery) gives the CPU reading; 5-minute rule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OldBoostKit.KillRecorder.class, OldBoostKit.StatsByUid.class})
public class PhoneCoolerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    // Its path replaces the first thermal path, and every start() call rewrites its contents.
    private File thermal;

    @Before
    public void setUp() throws Exception {
        OldBoostKit.resetSingletons(CoolerPreference.class, NotificationPreference.class, SettingsPreference.class);
        OldBoostKit.bindBoostService(app);
        OldBoostKit.usageAccess(app, true);
        OldBoostKit.recentApp(app, "com.example.small", 10001, 10L << 20);
        OldBoostKit.recentApp(app, "com.example.big", 10002, 30L << 20);
        thermal = new File(app.getCacheDir(), "thermal_zone0_temp");
        // Element 0 is overwritten rather than the field being reassigned, so the redirect works
        // whether or not the field is final.
        Field paths = PhoneCoolerActivity.class.getDeclaredField("thermalZonePaths");
        paths.setAccessible(true);
        ((String[]) paths.get(null))[0] = thermal.getPath();
    }

    private PhoneCoolerActivity start(int batteryTenths, String thermalValue) throws Exception {
        // The value is written before the activity is built, so the file already holds it whenever
        // the screen reads it.
        Files.writeString(thermal.toPath(), thermalValue + "\n");
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 372 is 37.2 °C. Because the
        // broadcast is sticky, the activity's receiver gets it as soon as it registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, batteryTenths));
        PhoneCoolerActivity activity = Robolectric.buildActivity(PhoneCoolerActivity.class,
                new Intent(app, PhoneCoolerActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Cool pressed; returns the CPU temperature the screen read for its cooling animation. */
    private static double cool(PhoneCoolerActivity activity) throws Exception {
        activity.findViewById(R.id.btnCool).performClick();
        ShadowLooper.idleMainLooper();
        // temperature is private, so reflection reads the value the screen took when Cool was
        // pressed.
        Field temperature = PhoneCoolerActivity.class.getDeclaredField("temperature");
        temperature.setAccessible(true);
        return temperature.getDouble(activity);
    }

    private static String text(PhoneCoolerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void coolStopsTheCheckedAppsReadsTheThermalFileAndShowsTheCards() throws Exception {
        // 372 tenths is 37.2 °C, shown as 37 with the Celsius suffix and the normal status.
        PhoneCoolerActivity activity = start(372, "41500");
        assertEquals("37", text(activity, R.id.tvTemperature));
        assertEquals(activity.getString(R.string.celsius), text(activity, R.id.tvTempSuffix));
        assertEquals(activity.getString(R.string.temperature_is_normal), text(activity, R.id.tvTempStatus));

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llMain).getVisibility());
        // After the 3 s scan delay the main panel lists both apps, and the count appears inside
        // the over_heating_apps string.
        assertEquals(activity.getString(R.string.over_heating_apps, "2"), text(activity, R.id.tvTotalApps));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Largest first; the big one unchecked, the small one is stopped.
        assertEquals("com.example.big", ((TextView) list.getChildAt(0).findViewById(R.id.tvAppName)).getText().toString());
        list.getChildAt(0).findViewById(R.id.ivCheckBox).performClick();

        // The CPU reading comes from the thermal file, and 41500 maps to 41.5, compared to within
        // 0.001.
        assertEquals(41.5, cool(activity), 0.001);
        assertEquals(List.of("com.example.small"), OldBoostKit.KillRecorder.killed);
        assertEquals(activity.getString(R.string.cooling_down), text(activity, R.id.tvAnimationStatus));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llResult).getVisibility());
        assertEquals(activity.getString(R.string.no_overheating_apps), text(activity, R.id.tvCleaned));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rvResult)).getAdapter().getItemCount());
        // The cool time may be stored asynchronously, so this waits up to about two seconds (100 ×
        // 20 ms) before the timestamps are checked.
        for (int i = 0; i < 100 && NotificationPreference.getInstance(app).getCoolTime() == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(System.currentTimeMillis() - CoolerPreference.getInstance(app).getCoolTime() < 60_000);
        assertTrue(NotificationPreference.getInstance(app).getCoolTime() > 0);
    }

    @Test
    public void fahrenheitShowsHighAndAReadingOutOfRangeFallsBackToTheBattery() throws Exception {
        // false selects Fahrenheit; the singleton reset in setUp keeps this choice out of the
        // other tests.
        SettingsPreference.getInstance(app).setTemperatureUnit(false);
        // 300 °C is out of range: the battery's 46 °C is taken.
        PhoneCoolerActivity activity = start(460, "300000");
        // 46 °C is 46 × 9 / 5 + 32 = 114.8 °F, shown as 114, and the status is high.
        assertEquals("114", text(activity, R.id.tvTemperature));
        assertEquals(activity.getString(R.string.fahrenheit), text(activity, R.id.tvTempSuffix));
        assertEquals(activity.getString(R.string.temperature_is_high), text(activity, R.id.tvTempStatus));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The scan checks every app, so the first tap on select-all clears them, the next checks all.
        activity.findViewById(R.id.ivChooseAll).performClick();
        // With every app unchecked Cool is disabled; the second tap checks them all and enables it
        // again.
        assertFalse(activity.findViewById(R.id.btnCool).isEnabled());
        activity.findViewById(R.id.ivChooseAll).performClick();
        assertTrue(activity.findViewById(R.id.btnCool).isEnabled());
        // The 300 °C thermal value is rejected, so the CPU temperature comes from the battery's
        // 460 tenths, 46.0.
        assertEquals(46.0, cool(activity), 0.001);
    }

    @Test
    public void withinFiveMinutesOfACoolNothingIsScanned() throws Exception {
        // A cool four minutes ago falls inside the five-minute window. The screen shows the star
        // animation and binds no service, as the empty list of bound connections confirms.
        CoolerPreference.getInstance(app).setCoolTime(System.currentTimeMillis() - 4 * 60_000);
        PhoneCoolerActivity activity = start(372, "41500");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llStarAnimation).getVisibility());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llResult).getVisibility());
        assertEquals(activity.getString(R.string.no_overheating_apps), text(activity, R.id.tvCleaned));
    }

    @Test
    public void leavingBeforeTheServiceConnectsStillUnbinds() {
        // Only create() runs, so the service has not connected yet when the activity is destroyed;
        // destroy must still leave no bound connection.
        ActivityController<PhoneCoolerActivity> controller = Robolectric.buildActivity(PhoneCoolerActivity.class,
                new Intent(app, PhoneCoolerActivity.class)).create();
        controller.destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
