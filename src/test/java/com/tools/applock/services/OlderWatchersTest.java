/*
 * Starts LockService and ForegroundLockService under Robolectric and waits in real time for them
 * to start AppLockScreenActivity, because these watchers poll on threads of their own. foreground
 * adds MOVE_TO_FOREGROUND events on a clock that starts five seconds back and advances 100 ms per
 * call, so later calls are newer. nextStart polls the application shadow's started-activity queue
 * every 20 ms. assertLocks checks that the started Intent names the lock screen and the package in
 * lock_package_name. Each test destroys its service in a finally block, so it is torn down even
 * when an assertion fails.
 */
package com.tools.applock.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;

import com.tools.applock.LockTestKit;
import com.tools.applock.database.AppLockAppsPref;
import com.tools.applock.database.LockDatabase;
import com.tools.applock.ui.AppLockScreenActivity;
import com.tools.applock.utility.UsefulFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Arrays;

/** The older lock watchers, started by their Intents, watching on their own threads. */
@RunWith(RobolectricTestRunner.class)
public class OlderWatchersTest {

    private Context app;
    /**
     * Starts five seconds in the past; the first event is stamped at that start plus 100 ms, the
     * second at plus 200 ms, and so on.
     */
    private long clock = System.currentTimeMillis() - 5000;

    @Before
    public void setUp() throws Exception {
        LockTestKit.resetPrefs();
        app = RuntimeEnvironment.getApplication();
    }

    private void foreground(String packageName) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        ShadowUsageStatsManager shadow = shadowOf(usm);
        shadow.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(packageName)
                .setTimeStamp(clock += 100)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND)
                .build());
    }

    /** The next screen the watcher starts, waiting for it up to {@code millis} (real time); null if none. */
    private Intent nextStart(long millis) throws InterruptedException {
        Intent started = null;
        // Gives up after millis of sleeping; 700 allows 35 checks of 20 ms each.
        for (long waited = 0; started == null && waited < millis; waited += 20) {
            Thread.sleep(20);
            // Each call takes one pending start off the queue, or null when none is pending.
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return started;
    }

    private void assertLocks(Intent lock, String packageName) {
        assertNotNull(lock);
        assertEquals(AppLockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(packageName, lock.getStringExtra("lock_package_name"));
    }

    @Test
    public void lockServiceLocksALockedAppInFront() throws Exception {
        // This service reads its locked set from AppLockAppsPref.
        AppLockAppsPref.getInstance(app).saveLocked(app, Arrays.asList("com.example.locked"));
        foreground("com.example.free");
        // The locked app is the newest event, so it is the one in front when the service looks.
        foreground("com.example.locked");
        ServiceController<LockService> service = Robolectric.buildService(LockService.class, new Intent(app, LockService.class));
        // Start flags 0 and start id 1, as for a first start.
        service.create().startCommand(0, 1);
        try {
            assertLocks(nextStart(5000), "com.example.locked");
        } finally {
            service.destroy();
        }
    }

    @Test
    public void foregroundServiceLetsAnUnlockedAppThroughUntilItIsLeft() throws Exception {
        // ForegroundLockService keeps its protected apps and pass-check flags in LockDatabase
        // rather than in AppLockAppsPref.
        new LockDatabase(app).insertProtectedApp("com.example.locked");
        // A false pass check marks the app as already unlocked, so it is let through while in
        // front.
        UsefulFunctions.changePassCheck(app, false, "com.example.locked");
        foreground("com.example.locked");
        ServiceController<ForegroundLockService> service = Robolectric.buildService(ForegroundLockService.class).create();
        try {
            // Creating the service posts a foreground notification.
            assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
            // For 700 ms with the unlocked app in front, no lock screen is started.
            assertNull(nextStart(700));
            foreground("com.example.free");
            // Waits up to 150 rounds of 20 ms, three seconds, for leaving the app to set its pass
            // check back to true.
            for (int i = 0; i < 150 && !new LockDatabase(app).getPassCheck("com.example.locked"); i++) {
                Thread.sleep(20);
            }
            assertTrue(new LockDatabase(app).getPassCheck("com.example.locked"));
            foreground("com.example.locked");
            // With the flag true again, returning to the app starts the lock screen.
            assertLocks(nextStart(3000), "com.example.locked");
        } finally {
            service.destroy();
        }
    }
}
