/*
 * Drives NSForegroundService by intent actions through a service controller created once per test,
 * after the cleaner's singletons are reset and the cleaner is enabled. send() delivers one action
 * through onStartCommand and then runs the main looper, so notification, alarm and rebind effects
 * can be read right after. The tests cover the ongoing notification's count and target, the single
 * hourly rebind alarm and its cancelling on stop, and what a screen-on broadcast starts.
 */
package com.tools.noticlean.service;

import static com.tools.noticlean.NCTestKit.context;
import static com.tools.noticlean.NCTestKit.openDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.noticlean.NCTestKit;
import com.tools.noticlean.database.NCDatabase;
import com.tools.noticlean.ui.NCleanActivity;
import com.tools.noticlean.utility.NCConstants;
import com.tools.noticlean.utility.NCPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationListenerService;

import unnamed.NotificationHelper;

/** The cleaner's foreground service: the stored count in its notification, the hourly rebind. */
@RunWith(RobolectricTestRunner.class)
public class NSForegroundServiceTest {

    private ServiceController<NSForegroundService> controller;

    @Before
    public void setUp() throws Exception {
        NCTestKit.reset();
        NCPreference.getInstance(context()).setIsEnabled(true);
        // Only onCreate runs here; each test starts the service itself with send().
        controller = Robolectric.buildService(NSForegroundService.class).create();
    }

    @After
    public void tearDown() {
        NCTestKit.tearDown();
    }

    private void send(String action) {
        // NCTestKit.reset routed RxJava's io scheduler and AsyncTask onto the calling thread, so
        // with the idle below that work is done when send returns.
        controller.withIntent(new Intent(context(), NSForegroundService.class).setAction(action)).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void itsOngoingNotificationShowsTheStoredCountAndOpensTheCleaner() {
        NCDatabase database = openDatabase();
        // Three rows for one package with distinct keys, so the notification should count three.
        for (int i = 0; i < 3; i++) {
            ContentValues values = new ContentValues();
            values.put("packagename", "com.example.chat");
            values.put("nkey", "k" + i);
            database.insert(NCDatabase.TABLE_NOTIFICATION, values);
        }
        send(NCConstants.START_ACTION);

        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The RemoteViews is applied into a throwaway parent to get real views whose text can be
        // read.
        TextView number = notification.contentView.apply(context(), new FrameLayout(context())).findViewById(R.id.tvNumber);
        assertEquals("3", number.getText().toString());
        // getSavedIntent gives the Intent the PendingIntent was made from.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NCleanActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void startKeepsOneHourlyRebindWhichRebindsTheListenerAndStopEndsBoth() {
        send(NCConstants.START_ACTION);
        send(NCConstants.START_ACTION);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(AlarmManager.class));
        // Two starts leave one alarm, so a repeated start does not add a second.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval);
        // The alarm's PendingIntent carries REBIND_ACTION, the same action sent by hand below.
        assertEquals(NCConstants.REBIND_ACTION, shadowOf(alarm.operation).getSavedIntent().getAction());

        // The rebind count comes from a static shadow method, so only its change across one send
        // is checked.
        int rebinds = ShadowNotificationListenerService.getRebindRequestCount();
        send(NCConstants.REBIND_ACTION);
        assertEquals(rebinds + 1, ShadowNotificationListenerService.getRebindRequestCount());

        send(NCConstants.STOP_ACTION);
        assertNull(alarms.getNextScheduledAlarm());
        // STOP both cancels the alarm and has the service stop itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void screenOnRestartsTheStatusBarServiceAndRebindsTheListener() {
        // Drops the starts recorded so far, so the two read below are the broadcast's.
        shadowOf(context()).clearStartedServices();
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();

        // First comes a START_ACTION for the class named by NotificationHelper.SERVICE_CLASS, then
        // a REBIND_ACTION back to this service.
        Intent start = shadowOf(context()).getNextStartedService();
        assertEquals(NotificationHelper.SERVICE_CLASS, start.getComponent().getClassName());
        assertEquals(NCConstants.START_ACTION, start.getAction());
        Intent rebind = shadowOf(context()).getNextStartedService();
        assertEquals(NSForegroundService.class.getName(), rebind.getComponent().getClassName());
        assertEquals(NCConstants.REBIND_ACTION, rebind.getAction());
    }
}
