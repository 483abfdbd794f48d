/*
 * Puts fake device readings in place before the activity is built: memory info on the
 * ActivityManager shadow, StatFs figures for the data directory, one gyroscope sensor and a sticky
 * battery broadcast. After setup, the test stops the activity's executor and waits for it to
 * finish, then drains the main looper so anything posted back from that executor reaches the
 * views. It then checks each formatted reading. Last, it checks that the CPU and RAM cards start
 * the cooler and the process manager, with a pause and resume needed between two taps.
 */
package com.tools.deviceinfo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.phonecooler.ui.PhoneCoolerActivity;
import com.tools.processmanager.ui.ProcessManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;

/** Device info: RAM, storage, battery and sensors as the device reports them; cards open the tools. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

    /**
     * The Robolectric application whose system-service shadows are set up here; the activity built
     * later gets the same services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Throws if the id is missing or is not a TextView, so a layout change fails the test loudly
     * instead of comparing against nothing.
     */
    private static String text(DeviceInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheReadingsAndTheCardsOpenTheTools() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total, with 1 GiB available on the next line, so 3 GiB is used, which is the 75 %
        // and "3.00GB/4.00GB" checked below. The long suffix matters: as an int, 4 << 30 wraps to
        // 0.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // 1 GB data partition with a quarter free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 65536, 65536);
        // Only a gyroscope is registered, so the gyroscope row must read yes and the light-sensor
        // row no.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // Sent sticky so that a battery receiver registered later, during the activity's setup,
        // still gets this intent at once. Temperature 325 is in tenths of a degree (32.5 °C) and
        // voltage 4123 is in millivolts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 325)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123));

        ActivityController<DeviceInfoActivity> controller = Robolectric.buildActivity(DeviceInfoActivity.class,
                new Intent(app, DeviceInfoActivity.class)).setup();
        DeviceInfoActivity activity = controller.get();
        // The executor is reachable from the test. Shutting it down and waiting lets its queued
        // reads finish before the asserts. awaitTermination's false on a 10 s timeout is ignored,
        // and the asserts would then fail instead.
        activity.executor.shutdown();
        activity.executor.awaitTermination(10, TimeUnit.SECONDS);
        // Runs the main-thread tasks the background work posted, which is where the views get
        // their text.
        ShadowLooper.idleMainLooper();

        assertEquals("75%", text(activity, R.id.tvRamPercentage));
        assertEquals("3.00GB/4.00GB", text(activity, R.id.tvRamUsed));
        assertEquals("75%", text(activity, R.id.tvStoragePercentage));
        // 262144 blocks of 4096 bytes make 1 GiB, and 65536 free blocks are 256 MiB, so 768 MB are
        // used: 75 %.
        assertEquals("768MB/1.00GB", text(activity, R.id.tvStorageUsed));
        assertEquals("64%", text(activity, R.id.tvBatteryPercentage));
        assertEquals(activity.getString(R.string.battery_health_overheat), text(activity, R.id.tvBatteryHealth));
        assertEquals(activity.getString(R.string.battery_plugged_ac), text(activity, R.id.tvBatteryPower));
        assertEquals(activity.getString(R.string.battery_status_charging), text(activity, R.id.tvBatteryCharging));
        // 32.5 °C is 90.5 °F, which is shown as 90.
        assertEquals("32.5\u00B0C / 90\u00B0F", text(activity, R.id.tvBatteryTemperature));
        // 4123 mV is 4.123 V, shown to one decimal.
        assertEquals("4.1V", text(activity, R.id.tvBatteryVoltage));
        assertEquals(activity.getString(R.string.yes), text(activity, R.id.tvGyroscope));
        assertEquals(activity.getString(R.string.no), text(activity, R.id.tvLight));

        // The CPU card opens the cooler; a second tap before returning opens nothing.
        activity.findViewById(R.id.cardCPU).performClick();
        activity.findViewById(R.id.cardRAM).performClick();
        // Only the cooler was started, so taking it from the queue leaves the queue empty for the
        // next check.
        assertEquals(PhoneCoolerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Pausing and resuming stands for coming back from the started screen; after it, a card
        // tap starts an activity again.
        controller.pause().resume();
        activity.findViewById(R.id.cardRAM).performClick();
        assertEquals(ProcessManageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
