/*
 * Drives NotificationBarService through Robolectric's service controller. start builds the service
 * with an action intent and runs onStartCommand. tiles inflates the custom view of the latest
 * foreground notification so its tiles can be clicked. Later updates come from calling
 * onStartCommand directly with the "arytan.action.update" action. Shared state is reset around
 * each test: RxJava's io scheduler runs work inline, App gets a fresh CleanStatus, and tearDown
 * destroys the service and restores the Rx defaults. Several tests write into singleton preference
 * stores and put the values back at the end.
 */
package com.galroro.fourgbrammemorybooster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.os.BatteryManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.preference.NotificationPreference;
import com.tools.applock.LockTestKit;
import com.tools.applock.database.AppLockAppsPref;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.locker.AppLockManager;
import com.tools.applock.locker.UnlockDialog;
import com.tools.phoneboost.OldBoostKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.BoostTimestamps;
import unnamed.ChargePrefs;
import unnamed.CleanStatus;

/** The status-bar notification: its tiles, the memory and junk alerts, charging and the lock watcher. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBarServiceTest {

    private static final long MINUTE = 60_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<NotificationBarService> controller;

    @Before
    public void setUp() {
        // With trampoline, anything subscribed on the io scheduler runs on the calling thread, so
        // its results are in place when the test idles or asserts.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // A fresh CleanStatus keeps boost and clean alert flags from another test out of this one.
        App.setSharedState(new CleanStatus());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the service's onDestroy before the next test; controller stays null when a test
            // never called start.
            controller.destroy();
        }
        RxJavaPlugins.reset();
    }

    @Test
    public void startsWithTheBasicNotificationThenShowsTheFiveTiles() {
        NotificationBarService service = start("arytan.action.start");
        Notification basic = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.protecting_privacy),
                basic.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The basic notification is posted in the foreground under id 1005 right at start.
        assertEquals(1005, shadowOf(service).getLastForegroundNotificationId());

        // Five seconds of main-looper time let the service's posted work replace the basic
        // notification with the tiled one.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        View tiles = tiles(service);
        String[] screens = {"com.tools.junkclean.ui.JunkCleanActivity",
                "com.tools.processmanager.ui.ProcessManageActivity",
                "com.tools.phonecooler.ui.PhoneCoolerActivity",
                "com.tools.batteryinfo.ui.BatteryInfoActivity",
                "com.tools.gamelauncher.ui.GameLauncherActivity"};
        int[] ids = {R.id.rlClean, R.id.rlBoost, R.id.rlCool, R.id.rlBattery, R.id.rlGame};
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // the one screen it started, in the order of ids and screens.
        for (int i = 0; i < ids.length; i++) {
            tiles.findViewById(ids[i]).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i], opened.getComponent().getClassName());
        }
    }

    @Test
    public void alertsFollowTheTimesOfTheLastBoostAndClean() {
        long now = System.currentTimeMillis();
        BoostTimestamps times = BoostTimestamps.getInstance(app);
        // A boost 4 minutes ago and a clean 14 minutes ago raise neither alert, while 6 and 16
        // minutes raise both. So the boost threshold lies between 4 and 6 minutes and the clean
        // threshold between 14 and 16.
        times.setLastBoostTime(now - 4 * MINUTE);
        times.setLastCleanTime(now - 14 * MINUTE);
        NotificationBarService service = start("arytan.action.start");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        service.checkMemoryStatus();
        service.checkJunkStatus();
        assertFalse(App.getSharedState().isBoostPending());
        assertFalse(App.getSharedState().hasCleanAlert());
        View tiles = tiles(service);
        assertEquals(View.GONE, tiles.findViewById(R.id.includeRAM).getVisibility());
        assertEquals(View.GONE, tiles.findViewById(R.id.tvCleanAlert).getVisibility());

        times.setLastBoostTime(now - 6 * MINUTE);
        times.setLastCleanTime(now - 16 * MINUTE);
        service.checkMemoryStatus();
        service.checkJunkStatus();
        assertTrue(App.getSharedState().isBoostPending());
        assertTrue(App.getSharedState().hasCleanAlert());
        // The check methods change only the shared state; an update command must rebuild the
        // notification before the RAM panel and clean alert turn visible.
        service.onStartCommand(new Intent("arytan.action.update"), 0, 2);
        tiles = tiles(service);
        assertEquals(View.VISIBLE, tiles.findViewById(R.id.includeRAM).getVisibility());
        assertEquals(View.VISIBLE, tiles.findViewById(R.id.tvCleanAlert).getVisibility());
        // Zeroed so the recent times do not reach other tests through the shared store.
        times.setLastBoostTime(0);
        times.setLastCleanTime(0);
    }

    @Test
    public void theBatteryTemperatureShowsInTheChosenUnitOnTheCoolTile() throws Exception {
        // Both stores over "notification_pref" are opened on this test's app.
        OldBoostKit.resetSingletons(BoostTimestamps.class, NotificationPreference.class);
        NotificationBarService service = start("arytan.action.start");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The temperature is given in tenths: 345 is shown as 34, with the half degree cut off
        // rather than rounded to 35.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 345));
        ShadowLooper.idleMainLooper();
        // The sticky value reaches the cool tile only when an update command rebuilds the
        // notification.
        service.onStartCommand(new Intent("arytan.action.update"), 0, 2);
        TextView cool = tiles(service).findViewById(R.id.tvCoolAlert);
        assertEquals("34" + app.getString(R.string.celsius), cool.getText().toString());

        // A cool less than 5 minutes ago, as the cooler records it, hides the badge.
        NotificationPreference.getInstance(app).setCoolTime(System.currentTimeMillis() - 4 * MINUTE);
        service.onStartCommand(new Intent("arytan.action.update"), 0, 3);
        // The rebuild at startId 3 has already run, so clearing the cool time here does not change
        // the asserted view; it only keeps the store clean for other tests.
        NotificationPreference.getInstance(app).setCoolTime(0);
        assertEquals(View.GONE, tiles(service).findViewById(R.id.tvCoolAlert).getVisibility());
    }

    @Test
    public void powerConnectedOpensTheChargingScreenOnlyWhenTheChargeManagerIsOn() {
        NotificationBarService service = start("arytan.action.start");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // With the charge manager off, a power-connected broadcast must open nothing.
        ChargePrefs.getInstance(app).putBoolean("enabled", false);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        ChargePrefs.getInstance(app).putBoolean("enabled", true);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        // The charging screen is started from work on the service's own handler thread, so that
        // looper must be idled too before the activity shows up.
        shadowOf(service.handlerThread.getLooper()).idle();
        Intent charging = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tools.chargemanager.ChargingStatusActivity", charging.getComponent().getClassName());
        // Set back to off so later tests start with the charge manager disabled.
        ChargePrefs.getInstance(app).putBoolean("enabled", false);
    }

    @Test
    public void lockStartAndStopRunTheAppLockWatcher() {
        NotificationBarService service = start("arytan.lock.start");
        // The lock-start action alone turns the watcher on and creates its lock screen, with no
        // idling needed.
        assertTrue(service.locked);
        assertNotNull(service.lockScreen);
        service.onStartCommand(new Intent("arytan.lock.stop"), 0, 2);
        assertFalse(service.locked);
        assertNull(service.lockScreen);
    }

    @Test
    public void theWatcherLocksAForegroundLockedAppUntilTheScreenGoesOff() throws Exception {
        LockTestKit.resetPrefs();
        AppLockAppsPref.getInstance(app).addLocked(app, "com.example.locked");
        // A foreground event one second old makes the locked package the app in front when the
        // watcher reads usage events.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent("com.example.locked",
                System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        AppLockSettPref.getInstance(app).putBoolean("lock_mode", false);
        // The stored pass "0125" matches the cells 0, 1, 2, 5 drawn on the pattern view below;
        // both settings are restored at the end.
        AppLockSettPref.getInstance(app).putString("lock_pass", "0125");
        NotificationBarService service = start("arytan.lock.start");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // One watcher tick sees the locked app in front and shows an UnlockDialog.
        service.lockScreen.lockApp();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UnlockDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Unlocked apps stay open until the screen goes off, when the watcher forgets them. A tick
        // taken before the unlock, still queued on the main thread, shows no second lock.
        service.lockScreen.lockApp();
        LockTestKit.drawPattern(ShadowDialog.getLatestDialog().findViewById(R.id.patternLockView), 0, 1, 2, 5);
        service.lockScreen.lockApp();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(AppLockManager.lockAfterScreenOFF.isEmpty());
        service.lockScreen.lockApp();
        ShadowLooper.idleMainLooper();
        // With the list emptied, the same foreground event brings the dialog back on the next
        // tick.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Removes the locked app and turns lock_mode back on so other tests see the defaults.
        AppLockAppsPref.getInstance(app).removeLocked(app, "com.example.locked");
        AppLockSettPref.getInstance(app).putBoolean("lock_mode", true);
    }

    private NotificationBarService start(String action) {
        controller = Robolectric.buildService(NotificationBarService.class,
                new Intent(app, NotificationBarService.class).setAction(action));
        // Runs create, then startCommand with startId 1; later direct onStartCommand calls use
        // higher start ids.
        return controller.create().startCommand(0, 1).get();
    }

    /** The custom view of the notification as shown, so that its tiles can be tapped. */
    private View tiles(NotificationBarService service) {
        Notification full = shadowOf(service).getLastForegroundNotification();
        // RemoteViews.apply inflates the notification layout into real views under a throwaway
        // FrameLayout parent, so findViewById, visibility checks and performClick work on them.
        return full.contentView.apply(app, new FrameLayout(app));
    }
}
