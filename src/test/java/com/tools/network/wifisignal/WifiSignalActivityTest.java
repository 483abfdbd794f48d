/*
 * Runs the signal gauge screen on Robolectric's paused main looper and moves its clock with
 * idleFor, so the count-up, the later delay and any polling timer run without real waiting. The
 * first test checks the texts after a full run at two signal levels. The second checks that
 * pressing Detect during a delay replaces and cancels the earlier polling timer, and that leaving
 * the screen starts none.
 */
package com.tools.network.wifisignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.network.WifiState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

/** The Wi-Fi signal gauge, started by its Intent; the signal level comes from the shadow. */
@RunWith(RobolectricTestRunner.class)
public class WifiSignalActivityTest {

    /**
     * Reads one of the activity's TextViews as a plain string.
     */
    private static String text(WifiSignalActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void gaugeCountsUpToTheSignalThenAdvisesAndDetectsAgain() throws Exception {
        WifiState.connectWifi("Home", "02:00:00:00:00:01", "127.0.0.5");
        ShadowWifiManager.setSignalLevelInPercent(1f);
        ActivityController<WifiSignalActivity> controller = Robolectric.buildActivity(WifiSignalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiSignalActivity.class)).setup();
        WifiSignalActivity activity = controller.get();
        assertEquals("\"Home\"", text(activity, R.id.txtNetworkName));

        // 6.1 seconds of looper time is enough for the count-up to reach the level and show its
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
        assertEquals("100%", text(activity, R.id.txtPercentage));
        assertEquals("Detection completed", text(activity, R.id.txtDetecting));
        assertEquals("The signal is strong here.", text(activity, R.id.txtStrength));
        // Detect shows again once the run completes, so the click below can reach it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDetect).getVisibility());

        // Level 4 of 0..9 is 44 %, at or below 85: weak.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        // The new level is set before the click, so this run reads 0.5.
        activity.findViewById(R.id.btnDetect).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
        assertEquals("44%", text(activity, R.id.txtPercentage));
        assertEquals("The signal is weak here: move around to find a stronger spot.", text(activity, R.id.txtStrength));
        controller.destroy();
    }

    @Test
    public void detectDuringTheDelayLeavesOneTimerAndLeavingStartsNone() throws Exception {
        WifiState.connectWifi("Home", "02:00:00:00:00:01", "127.0.0.5");
        ActivityController<WifiSignalActivity> controller = Robolectric.buildActivity(WifiSignalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiSignalActivity.class)).setup();
        WifiSignalActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
        // Detect again within the first run's 8-second delay: both delays end in polling.
        activity.findViewById(R.id.btnDetect).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        // The polling timer at this point, which the later run must replace.
        Timer first = activity.timer;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
        assertNotSame(first, activity.timer);
        // java.util.Timer.schedule throws IllegalStateException once a timer is cancelled, so this
        // shows the replaced timer was cancelled and not left running beside the new one.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));

        // Leaving the screen within the delay after a run: the delay ends without polling.
        activity.findViewById(R.id.btnDetect).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
        // Pause, stop and destroy, in the order the platform uses when a screen is left.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        // Still null after the delay ends, so the closed screen started no polling.
        assertNull(activity.timer);
    }
}
