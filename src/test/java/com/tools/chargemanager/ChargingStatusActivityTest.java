/*
 * Tests the charging panel. It feeds shadowed memory info, storage stats and a sticky battery
 * broadcast, then checks the clock and the RAM, storage and battery percentages. It also lays out
 * the window and drags down on swipeBackLayout: the activity must keep running through the moves
 * and finish only when the finger lifts.
 */
package com.tools.chargemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The charging panel: clock, RAM, storage and battery use; a swipe down closes it. */
@RunWith(RobolectricTestRunner.class)
public class ChargingStatusActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(ChargingStatusActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheClockAndTheThreeUsesAndASwipeDownCloses() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 3 GiB free, so 1 GiB of 4 is used: 25%.
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // 1000 blocks with 400 free and 400 available, so 600 of 1000 are used: 60%.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
        // Level 9 of scale 20 is 45%, so the level is divided by the scale rather than read as a
        // percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 9).putExtra(BatteryManager.EXTRA_SCALE, 20));

        // Twelve-hour "hh:mm" in US locale, the format the panel's clock text is compared against.
        SimpleDateFormat clock = new SimpleDateFormat("hh:mm", Locale.US);
        String before = clock.format(System.currentTimeMillis());
        ChargingStatusActivity activity = Robolectric.buildActivity(ChargingStatusActivity.class,
                new Intent(app, ChargingStatusActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        String shown = text(activity, R.id.tvTime);
        // Either the time before or the time after creation is accepted, in case the minute
        // changes while the activity starts.
        assertTrue(shown.equals(before) || shown.equals(clock.format(System.currentTimeMillis())));
        assertEquals("25%", text(activity, R.id.tvRAM));
        assertEquals("60%", text(activity, R.id.tvStorage));
        assertEquals("45%", text(activity, R.id.tvBattery));

        // Gives the views a real 480×800 size; without layout the swipe layout has no bounds to
        // drag in.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        View swipe = activity.findViewById(R.id.swipeBackLayout);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y position at x = 240: down at 100, then moves to 200, 300
        // and 600.
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 600}}) {
            // Every event uses the same down and event time t; only the action and y change.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 240, e[1], 0));
            assertFalse(activity.isFinishing());
        }
        // Lifting at y = 600, 500 px below the down point, ends the drag and finishes the
        // activity.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 240, 600, 0));
        assertTrue(activity.isFinishing());
    }
}
