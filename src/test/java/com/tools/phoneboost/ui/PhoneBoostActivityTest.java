/*
 * Robolectric tests for PhoneBoostActivity that drive the screen through its views and a stepped
 * main looper. setUp resets the preference singletons, binds the boost service, grants usage
 * access and fakes 4 GiB of RAM with 1 GiB free, and each test then registers running apps through
 * OldBoostKit.recentApp. start() builds the activity and drains the looper. Later idles of 3 s or
 * 2.6 s step through the screen's timed scan and boost animations, and kills are read back from
 * the KillRecorder shadow's killed list.
 */
package com.tools.phoneboost.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.preference.NotificationPreference;
import com.galroro.fourgbrammemorybooster.preference.SettingsPreference;
import com.galroro.fourgbrammemorybooster.service.NotificationBarService;
import com.tools.phoneboost.OldBoostKit;
import com.tools.phoneboost.utility.BoostPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The older phone boost: RAM use, the running user apps checked, Boost kills the checked ones. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OldBoostKit.KillRecorder.class, OldBoostKit.StatsByUid.class})
public class PhoneBoostActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs first, before any other setup, so stored boost times and notification times from an
        // earlier test do not decide this test's five-minute check.
        OldBoostKit.resetSingletons(BoostPreference.class, NotificationPreference.class, SettingsPreference.class);
        OldBoostKit.bindBoostService(app);
        OldBoostKit.usageAccess(app, true);
        // 4 GiB total with 1 GiB available leaves 3 of 4 GiB in use, which the screen shows as 75
        // percent.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }

    // setup() runs create, start and resume; idling afterwards lets work those callbacks posted
    // run before the caller reads any view.
    private PhoneBoostActivity start() {
        PhoneBoostActivity activity = Robolectric.buildActivity(PhoneBoostActivity.class,
                new Intent(app, PhoneBoostActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(PhoneBoostActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void boostKillsTheCheckedAppsShowsTheFreedMemoryAndTheCards() throws Exception {
        // Two running apps of 10 MiB and 30 MiB; their sizes set the row order and the freed
        // amount checked after the boost.
        OldBoostKit.recentApp(app, "com.example.small", 10001, 10L << 20);
        OldBoostKit.recentApp(app, "com.example.big", 10002, 30L << 20);
        PhoneBoostActivity activity = start();
        assertEquals("75", text(activity, R.id.tvMemoryPercentage));

        // The app list appears only after the scan delay, so three seconds of looper time pass
        // before llMain and the count are read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llMain).getVisibility());
        assertEquals("2", text(activity, R.id.tvTotalApps));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A RecyclerView creates no child rows until it is measured and laid out, so without this
        // 480 by 800 pass getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Largest first; unchecking the big one leaves the small one to boost.
        assertEquals("com.example.big", ((TextView) list.getChildAt(0).findViewById(R.id.tvAppName)).getText().toString());
        list.getChildAt(0).findViewById(R.id.ivCheckBox).performClick();

        activity.findViewById(R.id.btnBoost).performClick();
        ShadowLooper.idleMainLooper();
        // Only the app left checked is killed, so the recorded list holds just the small package.
        assertEquals(List.of("com.example.small"), OldBoostKit.KillRecorder.killed);
        // The status-bar notification is told to update.
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> "arytan.action.update".equals(i.getAction())
                && NotificationBarService.class.getName().equals(i.getComponent().getClassName())));

        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llResult).getVisibility());
        // Freed memory is the total size of the killed apps: only the 10 MiB app was killed, so
        // the text shows 10.0MB.
        assertEquals(activity.getString(R.string.freed_memory, "10.0MB"), text(activity, R.id.tvCleaned));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rvResult)).getAdapter().getItemCount());
        // The boost time may be written asynchronously, so the test polls up to 100 times at 20
        // ms, about two seconds, until it is non-zero.
        for (int i = 0; i < 100 && BoostPreference.getInstance(app).getBoostTime() == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(System.currentTimeMillis() - BoostPreference.getInstance(app).getBoostTime() < 60_000);
        assertTrue(NotificationPreference.getInstance(app).getBoostTime() > 0);
    }

    @Test
    public void withinFiveMinutesOfABoostOrWithNothingRunningThePhoneIsOptimal() {
        OldBoostKit.recentApp(app, "com.example.small", 10001, 10L << 20);
        // A boost four minutes ago is inside the five-minute window, so the screen skips the scan
        // and shows the star animation and then the optimal message.
        BoostPreference.getInstance(app).setBoostTime(System.currentTimeMillis() - 4 * 60_000);
        PhoneBoostActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llStarAnimation).getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llResult).getVisibility());
        assertEquals(activity.getString(R.string.phone_is_in_optimal), text(activity, R.id.tvCleaned));

        // Six minutes on it scans again.
        BoostPreference.getInstance(app).setBoostTime(System.currentTimeMillis() - 6 * 60_000);
        // A fresh activity reads the stored time again; six minutes ago is outside the window, so
        // the scan runs and finds the one app.
        activity = start();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llMain).getVisibility());
        assertEquals("1", text(activity, R.id.tvTotalApps));

        // With no user app running the scan goes straight to the result.
        shadowOf(app.getPackageManager()).deletePackage("com.example.small");
        // Once its package is deleted the app no longer counts as running, so the scan finds none,
        // goes to the optimal result and kills nothing.
        activity = start();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llResult).getVisibility());
        assertEquals(activity.getString(R.string.phone_is_in_optimal), text(activity, R.id.tvCleaned));
        assertTrue(OldBoostKit.KillRecorder.killed.isEmpty());
    }
}
