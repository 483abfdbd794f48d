/*
 * Tests the battery info screen by posting a sticky ACTION_BATTERY_CHANGED intent and reading the
 * screen's text views. battery() builds the intent, and start() creates the activity and drains
 * the main looper. The first broadcast is sent before start() so that it is already sticky when
 * the screen starts. The first test also advances looper time to walk the scanning, main and
 * result panels. The second test sends a later broadcast to check that the shown values follow it.
 */
package com.tools.batteryinfo.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.TemperatureUnit;

/** The battery info screen, fed by a sticky battery broadcast through BatteryStatusTracker. */
@RunWith(RobolectricTestRunner.class)
public class BatteryInfoActivityTest {

    /**
     * The Robolectric application; both the sticky broadcasts and TemperatureUnit go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Scale is fixed at 100, so level reads directly as a percentage. Temperature 315 and voltage
     * 4100 are the raw extras behind the asserted "31.5" and "4.1V".
     */
    private static Intent battery(int level, int status, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    /**
     * setup() runs create, start and resume. idleMainLooper then runs the tasks they posted, so
     * the views hold the broadcast's values before any assertion.
     */
    private BatteryInfoActivity start() {
        BatteryInfoActivity activity = Robolectric.buildActivity(BatteryInfoActivity.class,
                new Intent(app, BatteryInfoActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Only for ids that are TextViews; any other view type fails the cast.
     */
    private static String text(BatteryInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void usbChargingShowsTheUsbEstimateAndTheReadingThenTheResultCards() {
        // Sent before start() so that the intent is already sticky when the activity starts.
        app.sendStickyBroadcast(battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB));
        BatteryInfoActivity activity = start();

        // USB from 50 %: 40 % at 4.5 min and 10 % at 9 min = 270 min.
        assertEquals("04", text(activity, R.id.tvHour));
        // The 270 minutes split into 4 h and 30 min, each shown as two digits.
        assertEquals("30", text(activity, R.id.tvMin));
        assertEquals(activity.getString(R.string.charging_time), text(activity, R.id.tvTimeLeft));
        // Tenths of a degree: 315 gives 31.5, followed by the Celsius suffix resource.
        assertEquals("31.5" + activity.getString(R.string.celsius), text(activity, R.id.tvTemperature));
        // 4100 becomes "4.1V", so the voltage is shown as thousandths divided by 1000.
        assertEquals("4.1V", text(activity, R.id.tvVoltage));
        assertEquals(activity.getString(R.string.battery_health_good), text(activity, R.id.tvBatteryHealth));
        assertEquals(activity.getString(R.string.battery_status_charging), text(activity, R.id.tvBatteryCharging));
        assertEquals(activity.getString(R.string.battery_plugged_usb), text(activity, R.id.tvBatteryPower));
        assertEquals("Li-ion", text(activity, R.id.tvBatteryTechnology));

        // Right after start only the scanning panel shows. Four seconds of looper time bring the
        // main panel, and Done plus 1.8 s brings the result list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llScanning).getVisibility());
        // Advances the looper clock by 4 s and runs every delayed task that falls due in that
        // time.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llMain).getVisibility());
        activity.findViewById(R.id.btnDone).performClick();
        ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llResult).getVisibility());
        assertEquals(4, activity.adapter.getItemCount());
    }

    @Test
    public void acChargingAndDischargingUseTheirEstimatesAndFahrenheitFollowsTheSetting() {
        app.sendStickyBroadcast(battery(20, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC));
        BatteryInfoActivity activity = start();
        // AC from 20 %: 10 at 1 min, 60 at 1.5 min, 10 at 3 min = 130 min.
        assertEquals("02", text(activity, R.id.tvHour));
        // The 130 minutes give "02" and "10".
        assertEquals("10", text(activity, R.id.tvMin));

        // The unit is changed before the next broadcast, so the refresh that broadcast causes
        // shows Fahrenheit.
        TemperatureUnit.getInstance(app).setCelsius(false);
        // A new sticky broadcast replaces the old one and goes to the activity's receiver. Plugged
        // 0 selects the "none" power label.
        app.sendStickyBroadcast(battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        ShadowLooper.idleMainLooper();
        // 40 % at 9 min = 360 min; 31.5 °C = 88.7 °F.
        assertEquals("06", text(activity, R.id.tvHour));
        // The 360 minutes give "06" and "00".
        assertEquals("00", text(activity, R.id.tvMin));
        assertEquals(activity.getString(R.string.estimated_battery_left), text(activity, R.id.tvTimeLeft));
        // 31.5 × 9 / 5 + 32 = 88.7.
        assertEquals("88.7" + activity.getString(R.string.fahrenheit), text(activity, R.id.tvTemperature));
        assertEquals(activity.getString(R.string.battery_plugged_none), text(activity, R.id.tvBatteryPower));
    }
}
