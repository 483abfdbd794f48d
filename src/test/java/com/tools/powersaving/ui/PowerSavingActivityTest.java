/*
 * Robolectric tests for PowerSavingActivity: the battery level, the app scan, the Optimize action,
 * the five-minute window after an optimization, and unbinding when the screen is left early. setUp
 * fixes the battery at 64 percent and registers two running apps of 20 MiB and 40 MiB. start()
 * builds the activity and drains the main looper, and kills are read from KillRecorder.killed.
 */
package com.tools.powersaving.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.preference.NotificationPreference;
import com.galroro.fourgbrammemorybooster.preference.SettingsPreference;
import com.tools.phoneboost.OldBoostKit;
import com.tools.powersaving.utility.PowerPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The older power saving screen: battery level, the running user apps, Optimize kills the checked ones. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OldBoostKit.KillRecorder.class, OldBoostKit.StatsByUid.class})
public class PowerSavingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        OldBoostKit.resetSingletons(PowerPreference.class, NotificationPreference.class, SettingsPreference.class);
        OldBoostKit.bindBoostService(app);
        OldBoostKit.usageAccess(app, true);
        OldBoostKit.battery(app, 64);
        OldBoostKit.recentApp(app, "com.example.music", 10001, 20L << 20);
        OldBoostKit.recentApp(app, "com.example.maps", 10002, 40L << 20);
    }

    private PowerSavingActivity start() {
        PowerSavingActivity activity = Robolectric.buildActivity(PowerSavingActivity.class,
                new Intent(app, PowerSavingActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(PowerSavingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void optimizeKillsTheCheckedAppsThenFiveMinutesShowNoDrainingApps() throws Exception {
        PowerSavingActivity activity = start();
        // The 64 percent set in setUp is shown unchanged.
        assertEquals("64", text(activity, R.id.tvBatteryPercentage));

        // The scan delay must pass before the app count and rows exist.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("2", text(activity, R.id.tvTotalApps));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measuring and laying out the list creates its rows, which the checkbox click below
        // needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Select-all clears every row and disables Optimize; one tick brings it back.
        View optimize = activity.findViewById(R.id.btnOptimize);
        activity.findViewById(R.id.ivChooseAll).performClick();
        assertFalse(optimize.isEnabled());
        // Only row 1 is checked, and the kill list below shows that this row is the music app.
        list.getChildAt(1).findViewById(R.id.ivCheckBox).performClick();
        assertTrue(optimize.isEnabled());

        optimize.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("com.example.music"), OldBoostKit.KillRecorder.killed);
        // The result panel with its four cards appears after 1.5 seconds of looper time.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llResult).getVisibility());
        assertEquals(activity.getString(R.string.battery_power_optimized), text(activity, R.id.tvCleaned));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rvResult)).getAdapter().getItemCount());

        // Waits up to about two seconds for the stored save time, because the next start() uses it
        // to decide the five-minute window.
        for (int i = 0; i < 100 && PowerPreference.getInstance(app).getPowerSaveTime() == 0; i++) {
            Thread.sleep(20);
        }
        // A second activity started just after optimizing falls inside five minutes. It shows the
        // star animation and the no-draining-apps message without scanning, so the kill count
        // stays at one.
        PowerSavingActivity again = start();
        assertEquals(View.VISIBLE, again.findViewById(R.id.llStarAnimation).getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(again.getString(R.string.no_draining_apps), text(again, R.id.tvCleaned));
        assertEquals(1, OldBoostKit.KillRecorder.killed.size());
    }

    @Test
    public void leavingBeforeTheServiceConnectsStillUnbinds() {
        // Only create() runs, so the activity is destroyed before the service connects, and no
        // bound connection may remain.
        ActivityController<PowerSavingActivity> controller = Robolectric.buildActivity(PowerSavingActivity.class,
                new Intent(app, PowerSavingActivity.class)).create();
        controller.destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
