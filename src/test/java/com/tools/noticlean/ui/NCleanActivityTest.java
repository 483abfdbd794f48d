/*
 * Tests the cleaner screen over the stored notification table. setUp grants access, sets the
 * enabled flag, installs two user apps and opens the database; store writes rows straight into the
 * table before open() routes through NCLauncher, asserts it picks the cleaner and builds it
 * visible. The tests cover list order and the clean-all animation, paging in steps of fifty on
 * scroll, taps that send a kept pending intent or open the app's launcher activity, and the
 * empty-store path.
 */
package com.tools.noticlean.ui;

import static com.tools.noticlean.NCTestKit.context;
import static com.tools.noticlean.NCTestKit.contentIntent;
import static com.tools.noticlean.NCTestKit.install;
import static com.tools.noticlean.NCTestKit.openDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.noticlean.NCTestKit;
import com.tools.noticlean.bean.NotificationItem;
import com.tools.noticlean.database.NCDatabase;
import com.tools.noticlean.service.NSForegroundService;
import com.tools.noticlean.utility.NCConstants;
import com.tools.noticlean.utility.NCPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.NCLauncher;

/** The cleaner screen over the stored notifications, opened from the launcher with access granted. */
@RunWith(RobolectricTestRunner.class)
public class NCleanActivityTest {

    private static final String CHAT = "com.example.chat";
    private static final String NEWS = "com.example.news";

    private NCDatabase database;
    private NCleanActivity activity;

    @Before
    public void setUp() throws Exception {
        NCTestKit.reset();
        NCTestKit.grantListenerAccess();
        NCPreference.getInstance(context()).setIsEnabled(true);
        install(CHAT, "Chat", false);
        install(NEWS, "News", false);
        database = openDatabase();
    }

    @After
    public void tearDown() {
        NCTestKit.tearDown();
    }

    /**
     * nkey is package and id joined by a bar, so two apps posting the same id still get distinct
     * keys.
     */
    private void store(int notificationId, String packageName, String title) {
        ContentValues values = new ContentValues();
        values.put("notificationid", notificationId);
        values.put("packagename", packageName);
        values.put("title", title);
        values.put("subtitle", "text of " + title);
        values.put("datetime", "today");
        values.put("nkey", packageName + "|" + notificationId);
        database.insert(NCDatabase.TABLE_NOTIFICATION, values);
    }

    private void open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NCLauncher.startAppropriateScreen(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails early if the access and flag set in setUp do not make the launcher choose the
        // cleaner.
        assertEquals(NCleanActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(NCleanActivity.class, intent).setup().visible().get();
        // Runs work posted while the activity was created, so the list is filled before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        return activity.findViewById(R.id.endListView);
    }

    private String title(int position) {
        return ((NotificationItem) list().getAdapter().getItem(position)).getAppTitle();
    }

    @Test
    public void listsNewestFirstAndCleanAllEmptiesTheStoreThenShowsTheCards() {
        store(1, CHAT, "first");
        store(2, NEWS, "second");
        open();

        // Opening the cleaner is expected to start NSForegroundService with START_ACTION.
        Intent service = shadowOf(context()).getNextStartedService();
        assertEquals(NSForegroundService.class.getName(), service.getComponent().getClassName());
        assertEquals(NCConstants.START_ACTION, service.getAction());
        assertEquals(2, list().getAdapter().getCount());
        // The row stored second is listed first.
        assertEquals("second", title(0));
        assertEquals("first", title(1));

        // Clean all empties the table at once and shows the animation layout.
        activity.findViewById(R.id.btnCleanAll).performClick();
        assertEquals(0, database.getCount(NCDatabase.TABLE_NOTIFICATION));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llAnimation).getVisibility());

        // Advances the main looper three seconds so delayed work runs; the animation is then gone
        // and the result shows four cards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.llAnimation).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llResult).getVisibility());
        RecyclerView cards = activity.findViewById(R.id.rvResult);
        assertEquals(4, cards.getAdapter().getItemCount());
    }

    @Test
    public void scrollingLoadsTheNextFiftyRightAfterTheShownOnes() {
        // 120 rows; the first page holds the newest fifty, n120 down to n71.
        for (int i = 1; i <= 120; i++) {
            store(i, CHAT, "n" + i);
        }
        open();
        ListView list = list();
        assertEquals(50, list.getAdapter().getCount());
        assertEquals("n120", title(0));

        // Gives the list a real size so setSelection can scroll it; the second layout applies the
        // selection so the visible range reaches the end of the first page and the next page
        // loads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        list.setSelection(45);
        list.layout(0, 0, 1080, 1000);
        shadowOf(Looper.getMainLooper()).idle();

        // Worked example: page two is n70 down to n21, appended right after n71 at position 49, so
        // the count becomes 100 and n20 to n1 stay unloaded.
        assertEquals(100, list.getAdapter().getCount());
        assertEquals("n71", title(49));
        assertEquals("n70", title(50));
        assertEquals("n21", title(99));
    }

    @Test
    public void aTapSendsTheKeptIntentOrOpensTheAppAndDropsTheRow() {
        // Two apps post the same id; only the chat's intent is kept.
        store(7, CHAT, "with intent");
        store(7, NEWS, "without intent");
        // Kept intents are keyed by package, a colon and the notification id, here the chat's id
        // 7.
        NSForegroundService.pendingIntents.put(CHAT + ":7", contentIntent("chat.OPEN"));
        ComponentName newsMain = new ComponentName(NEWS, NEWS + ".Main");
        // Gives News a main launcher activity so tapping its row, which has no kept intent, can
        // open the app.
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(newsMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(newsMain, launcher);
        open();
        // Discards activity starts from opening the screen so only the taps' starts remain.
        shadowOf(context()).clearNextStartedActivities();

        // Position 1 is the chat row, stored first; the tap sends its kept intent, starts nothing
        // else and removes the row.
        list().performItemClick(null, 1, 1);
        assertEquals("chat.OPEN", shadowOf(context()).getNextStartedActivity().getAction());
        assertNull(shadowOf(context()).getNextStartedActivity());
        assertEquals(1, list().getAdapter().getCount());

        // News is now at 0; with no kept intent its launcher activity is started from the cleaner,
        // and the row leaves both the list and the table.
        list().performItemClick(null, 0, 0);
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(newsMain, launched.getComponent());
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(0, database.getCount(NCDatabase.TABLE_NOTIFICATION));
    }

    @Test
    public void anEmptyStoreShowsTheStarsThenNoJunk() {
        open();
        // An empty store shows the star animation instead of the clean animation.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llStarAnimation).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds the result shows the no_junk_notification text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llResult).getVisibility());
        assertEquals(activity.getString(R.string.no_junk_notification),
                ((TextView) activity.findViewById(R.id.tvCleaned)).getText().toString());
    }
}
