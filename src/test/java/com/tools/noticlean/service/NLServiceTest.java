/*
 * Drives NLService through Robolectric's service controller and notification-listener shadow, with
 * NCTestKit building the notifications and reading the cleaner's database. Each test resets the
 * singletons, enables the cleaner and installs two user apps and one system app. It then creates
 * the service, in some tests with notifications already active so the start-up sync sees them.
 * posted() copies the system by making a notification active before calling onNotificationPosted.
 * The tests then tell stored notifications from cleared ones by the database rows and the shadow's
 * active list.
 */
package com.tools.noticlean.service;

import static com.tools.noticlean.NCTestKit.context;
import static com.tools.noticlean.NCTestKit.contentIntent;
import static com.tools.noticlean.NCTestKit.install;
import static com.tools.noticlean.NCTestKit.openDatabase;
import static com.tools.noticlean.NCTestKit.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.tools.noticlean.NCTestKit;
import com.tools.noticlean.database.NCDatabase;
import com.tools.noticlean.utility.NCConstants;
import com.tools.noticlean.utility.NCPreference;
import com.tools.nsmanager.bean.NotificationObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.util.List;

/** The listener captures and clears the notifications of the apps the cleaner is allowed to take. */
@RunWith(RobolectricTestRunner.class)
public class NLServiceTest {

    private static final String CHAT = "com.example.chat";
    private static final String NEWS = "com.example.news";
    /**
     * Installed with FLAG_SYSTEM in setUp, and the service gives it no allow row.
     */
    private static final String SYSTEM = "com.example.systemui";

    /**
     * Both are set by create(), which each test must call before posted().
     */
    private NLService service;
    private ShadowNotificationListenerService shadow;

    @Before
    public void setUp() throws Exception {
        // Runs first because it clears the NCPreference singleton, which the next line would
        // otherwise reuse from an earlier test.
        NCTestKit.reset();
        NCPreference.getInstance(context()).setIsEnabled(true);
        install(CHAT, "Chat", false);
        install(NEWS, "News", false);
        install(SYSTEM, "System UI", true);
    }

    @After
    public void tearDown() {
        NCTestKit.tearDown();
    }

    /**
     * Notifications are made active before onCreate runs, so whatever the service does at creation
     * finds them.
     */
    private void create(StatusBarNotification... active) {
        ServiceController<NLService> controller = Robolectric.buildService(NLService.class);
        service = controller.get();
        shadow = Shadow.extract(service);
        for (StatusBarNotification sbn : active) {
            shadow.addActiveNotification(sbn);
        }
        controller.create();
    }

    /**
     * Active first, then the callback, so a clear by the service shows up as a shorter active
     * list.
     */
    private void posted(StatusBarNotification sbn) {
        shadow.addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
    }

    private static List<NotificationObject> stored() {
        return openDatabase().getNotifications(NCDatabase.TABLE_NOTIFICATION, 0);
    }

    /**
     * At creation the service adds an allow row with allowed 1 for each installed user app, then
     * stores and clears CHAT's active notification. NEWS is posted after that.
     */
    @Test
    public void storesAndClearsTheNotificationsOfAllowedUserApps() {
        PendingIntent open = contentIntent("chat.OPEN");
        create(post(CHAT, 7, "Ann", "Are you there?", 0, open));

        NCDatabase database = openDatabase();
        assertEquals(1, database.getLongValue(NCDatabase.TABLE_ALLOW_NOTIFICATION, "allowed", "packagename", CHAT));
        assertEquals(1, database.getLongValue(NCDatabase.TABLE_ALLOW_NOTIFICATION, "allowed", "packagename", NEWS));
        assertFalse(database.exists(NCDatabase.TABLE_ALLOW_NOTIFICATION, "packagename", SYSTEM));

        PendingIntent read = contentIntent("news.READ");
        posted(post(NEWS, 7, "Headline", "Something happened", 0, read));

        List<NotificationObject> rows = stored();
        assertEquals(2, rows.size());
        // Rows come back newest first, so the later NEWS post is row 0.
        assertEquals(NEWS, rows.get(0).getPackageName());
        NotificationObject chat = rows.get(1);
        assertEquals(CHAT, chat.getPackageName());
        assertEquals("Ann", chat.getTitle());
        assertEquals("Are you there?", chat.getText());
        assertEquals(7, chat.getNotificationId());
        // The content intent is kept in a static map under package:id, as the same object the
        // notification carried.
        assertSame(open, NSForegroundService.pendingIntents.get(CHAT + ":" + chat.getNotificationId()));
        assertSame(read, NSForegroundService.pendingIntents.get(NEWS + ":7"));
        assertEquals(0, service.getActiveNotifications().length);

        // getNextStartedService takes the oldest started intent not yet taken; here that is a
        // request for NSForegroundService to update.
        Intent update = shadowOf(context()).getNextStartedService();
        assertEquals(NCConstants.UPDATE_ACTION, update.getAction());
        assertEquals(NSForegroundService.class.getName(), update.getComponent().getClassName());
    }

    @Test
    public void leavesAloneTheAppsTheUserKeepsAndOngoingOrUnclearableOnes() {
        NCDatabase database = openDatabase();
        database.insert(NCDatabase.TABLE_ALLOW_NOTIFICATION, allow(NEWS, 0));
        // The existing allowed 0 row for NEWS survives creation; only the missing CHAT row is
        // added, with 1.
        create();
        assertEquals(0, database.getLongValue(NCDatabase.TABLE_ALLOW_NOTIFICATION, "allowed", "packagename", NEWS));
        assertEquals(1, database.getLongValue(NCDatabase.TABLE_ALLOW_NOTIFICATION, "allowed", "packagename", CHAT));

        posted(post(NEWS, 1, "Headline", "kept", 0, null));
        posted(post(CHAT, 2, "Call", "ongoing", Notification.FLAG_ONGOING_EVENT, null));
        posted(post(CHAT, 3, "Upload", "no clear", Notification.FLAG_NO_CLEAR, null));
        // A notification from the app under test itself.
        posted(post(context().getPackageName(), 4, "Own", "own", 0, null));

        assertEquals(0, stored().size());
        // None stored and all four still active, so each was left alone and not merely left out of
        // the database.
        assertEquals(4, service.getActiveNotifications().length);
    }

    @Test
    public void aRepostedNotificationIsClearedButStoredOnce() {
        create();
        StatusBarNotification sbn = post(CHAT, 5, "Ann", "Hello", 0, null);
        posted(sbn);
        posted(sbn);
        // Forgets the last key, yet the third post still adds no row, so storing once does not
        // rest on that key alone.
        NLService.resetLastKey();
        posted(sbn);

        assertEquals(1, stored().size());
        assertEquals(0, service.getActiveNotifications().length);
    }

    @Test
    public void nothingIsStoredWhileTheCleanerIsOff() {
        create();
        // Turned off after creation, so it is the posting path that checks the switch.
        NCPreference.getInstance(context()).setIsEnabled(false);
        posted(post(CHAT, 5, "Ann", "Hello", 0, null));

        assertEquals(0, stored().size());
    }

    @Test
    public void aRepostOfAnAppTheUserKeepsIsNotCleared() {
        // NEWS is left alone by the user (allowed 0); its repost under the same key used to be dismissed.
        openDatabase().insert(NCDatabase.TABLE_ALLOW_NOTIFICATION, allow(NEWS, 0));
        create();
        StatusBarNotification sbn = post(NEWS, 1, "Headline", "kept", 0, null);
        posted(sbn);
        // The same key delivered again, without adding it to the active list a second time.
        service.onNotificationPosted(sbn);

        assertEquals(1, service.getActiveNotifications().length);
        assertEquals(0, stored().size());
    }

    @Test
    public void anOngoingNotificationFoundAtSyncIsNotStoredAsJunk() {
        // CHAT's notifications are taken by the cleaner, but its ongoing call must not land in the junk list.
        create(post(CHAT, 2, "Call", "ongoing", Notification.FLAG_ONGOING_EVENT, null));

        assertEquals(0, stored().size());
        assertEquals(1, service.getActiveNotifications().length);
    }

    /**
     * Builds a row for the allow table. allowed 1 lets the cleaner take the package's
     * notifications, and 0 keeps them.
     */
    private static android.content.ContentValues allow(String packageName, int allowed) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("packagename", packageName);
        values.put("allowed", allowed);
        return values;
    }
}
