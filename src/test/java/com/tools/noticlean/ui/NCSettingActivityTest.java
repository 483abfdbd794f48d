/*
 * Tests the cleaner's settings screen as reached from the cleaner's menu, and what the cleaner
 * does with its result. setUp grants listener access, sets the enabled flag, installs two user
 * apps and one system app, and opens the database. openSettings goes through NCLauncher into the
 * cleaner and then calls openSettingsFromMenu, which clicks the settings item, captures the
 * for-result request and builds the settings screen from its intent. back() hands the settings
 * result to the same cleaner, so it only works after openSettingsFromMenu has filled the cleaner,
 * request and settings fields that the helpers share within one test.
 */
package com.tools.noticlean.ui;

import static com.tools.noticlean.NCTestKit.context;
import static com.tools.noticlean.NCTestKit.install;
import static com.tools.noticlean.NCTestKit.openDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.noticlean.NCTestKit;
import com.tools.noticlean.bean.NotificationAllowedItem;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.NCLauncher;

/** Choosing the apps: the settings screen opened from the cleaner's menu, and its result. */
@RunWith(RobolectricTestRunner.class)
public class NCSettingActivityTest {

    /**
     * Package names of the two user apps installed in setUp; rows in the allow table are keyed by
     * them.
     */
    private static final String CHAT = "com.example.chat";
    private static final String NEWS = "com.example.news";

    private NCDatabase database;
    private NCleanActivity cleaner;
    private ShadowActivity.IntentForResult request;
    private NCSettingActivity settings;

    @Before
    public void setUp() throws Exception {
        NCTestKit.reset();
        NCTestKit.grantListenerAccess();
        // Listener access plus this flag is what lets the launcher open the cleaner directly in
        // openSettings rather than the splash screen.
        NCPreference.getInstance(context()).setIsEnabled(true);
        install(CHAT, "Chat", false);
        install(NEWS, "News", false);
        // The system app is installed so the tests can check that the settings list leaves it out
        // and shows only the two user apps.
        install("com.example.system", "System", true);
        // Opened after the installs; the tests use it to read and seed the allow table directly,
        // bypassing the screens.
        database = openDatabase();
    }

    @After
    public void tearDown() {
        NCTestKit.tearDown();
    }

    private void openSettings() {
        // A plain host activity gives NCLauncher something to start from; its next started intent
        // is the one the cleaner is built with.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NCLauncher.startAppropriateScreen(host);
        cleaner = Robolectric.buildActivity(NCleanActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
        // Runs work posted while the cleaner was created, so it has settled before the menu is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        openSettingsFromMenu();
    }

    private void openSettingsFromMenu() {
        shadowOf(cleaner).clickMenuItem(R.id.action_setting);
        request = shadowOf(cleaner).getNextStartedActivityForResult();
        // The request code the cleaner is expected to use; receiveResult in back() later matches
        // the result to this request by its intent.
        assertEquals(12, request.requestCode);
        settings = Robolectric.buildActivity(NCSettingActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the service start made when the cleaner opened, so later getNextStartedService or
        // getNextStoppedService calls see only what the settings switches do.
        shadowOf(context()).clearStartedServices();
    }

    /**
     * Asks the adapter for a new row view with no view to reuse, so the switch shows the item's
     * current state; changing it goes through the row's own listener.
     */
    private SwitchCompat rowSwitch(int position) {
        ListView list = settings.findViewById(R.id.listView);
        return list.getAdapter().getView(position, null, list).findViewById(R.id.swState);
    }

    private NotificationAllowedItem row(int position) {
        ListView list = settings.findViewById(R.id.listView);
        return (NotificationAllowedItem) list.getAdapter().getItem(position);
    }

    private void back() {
        settings.onBackPressed();
        ShadowActivity shadow = shadowOf(settings);
        // Delivers the result code and intent that onBackPressed set, as the cleaner's
        // onActivityResult would receive them.
        shadowOf(cleaner).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void aSwitchPerUserAppSetsAllowedAndTheMasterSwitchStopsTheCleaner() {
        openSettings();
        ListView list = settings.findViewById(R.id.listView);
        // Only the two user apps are listed, Chat at 0 and News at 1; the system app is left out.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Chat", row(0).getAppName());
        assertEquals("News", row(1).getAppName());
        // With no stored row, News starts out allowed, so its switch is checked.
        assertTrue(rowSwitch(1).isChecked());

        rowSwitch(1).setChecked(false);
        // Unchecking stores allowed = 0 for News at once and shows the notification_allowed toast.
        assertEquals(0, database.getLongValue(NCDatabase.TABLE_ALLOW_NOTIFICATION, "allowed", "packagename", NEWS));
        assertEquals(settings.getString(R.string.notification_allowed), ShadowToast.getTextOfLatestToast());

        ((SwitchCompat) settings.findViewById(R.id.swEnabled)).setChecked(false);
        // Turning the master switch off stops NSForegroundService and clears the stored enabled
        // flag.
        Intent stop = shadowOf(context()).getNextStoppedService();
        assertEquals(NSForegroundService.class.getName(), stop.getComponent().getClassName());
        assertFalse(NCPreference.getInstance(context()).getIsEnabled());

        // After the result arrives, the cleaner hides its notification list and its cleanerEnabled
        // field reads false.
        back();
        assertEquals(View.GONE, cleaner.findViewById(R.id.endListView).getVisibility());
        assertFalse(cleaner.cleanerEnabled);
    }

    @Test
    public void turningTheCleanerBackOnStartsTheServiceAndShowsTheList() {
        // Switches off and returns first, then reopens settings from the same cleaner so the
        // master switch shows the stored off state.
        openSettings();
        ((SwitchCompat) settings.findViewById(R.id.swEnabled)).setChecked(false);
        back();
        openSettingsFromMenu();
        SwitchCompat master = settings.findViewById(R.id.swEnabled);
        assertFalse(master.isChecked());
        master.setChecked(true);

        // The only service start here, because openSettingsFromMenu cleared the earlier one.
        Intent start = shadowOf(context()).getNextStartedService();
        assertEquals(NSForegroundService.class.getName(), start.getComponent().getClassName());
        assertEquals(NCConstants.START_ACTION, start.getAction());
        assertTrue(NCPreference.getInstance(context()).getIsEnabled());
        back();
        assertEquals(View.VISIBLE, cleaner.findViewById(R.id.endListView).getVisibility());
        assertTrue(cleaner.cleanerEnabled);
    }

    @Test
    public void theListKeepsChoicesAddsNewAppsAndForgetsRemovedOnes() {
        // Seeds News as refused (0) and a package that is not installed as allowed (1).
        for (String[] row : new String[][]{{NEWS, "0"}, {"com.example.gone", "1"}}) {
            ContentValues values = new ContentValues();
            values.put("packagename", row[0]);
            values.put("allowed", Integer.parseInt(row[1]));
            database.insert(NCDatabase.TABLE_ALLOW_NOTIFICATION, values);
        }
        openSettings();

        // News keeps its stored refusal, Chat is added with allowed 1, and the uninstalled
        // package's row is removed.
        assertFalse(row(1).getSelected());
        assertEquals(1, database.getLongValue(NCDatabase.TABLE_ALLOW_NOTIFICATION, "allowed", "packagename", CHAT));
        assertFalse(database.exists(NCDatabase.TABLE_ALLOW_NOTIFICATION, "packagename", "com.example.gone"));
    }
}
