/*
 * Tests the older settings screen over the Database singleton's tbl_allow_notification, and the
 * two static launch helpers CheckPermission and NsCheckPermission. setUp runs AsyncTasks inline
 * and clears Database's static instance so each test opens it on its own application. The first
 * test seeds rows, opens the screen, checks the list and stored choices, flips a row and the
 * master switch, then reads back the result, the preference and the table after destroy. The
 * second test expects both helpers to open the splash unless listener access and the enabled flag
 * in ns_manager_pref are both present.
 */
package com.tools.nsmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.Database;
import com.tools.noticlean.NCTestKit;
import com.tools.noticlean.service.NSForegroundService;
import com.tools.noticlean.ui.NCSplashActivity;
import com.tools.noticlean.ui.NCleanActivity;
import com.tools.nsmanager.utility.CheckPermission;
import com.tools.nsmanager.utility.NsCheckPermission;
import com.tools.phoneboost.OldBoostKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The older notification manager's settings over MemoryBooster.db, and its two launch helpers. */
@RunWith(RobolectricTestRunner.class)
public class NSSettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run on the calling thread, so loads finish inside setup and idle calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Sets Database's static instance field to null, so initializeInstance binds it to this
        // test's application.
        OldBoostKit.resetSingletons(Database.class);
    }

    /**
     * Reads the table as package name to allowed value; finally closes the database even if the
     * read throws.
     */
    private static Map<String, Integer> allowTable(Context context) {
        Database.initializeInstance(context);
        Database.getInstance().openDatabase();
        try {
            return Database.getInstance().getAllNotificationPackage("tbl_allow_notification");
        } finally {
            Database.getInstance().closeDatabase();
        }
    }

    @Test
    public void listsUserAppsKeepsStoredChoicesDropsGoneAppsAndSwitchesTheCleaner() {
        OldBoostKit.install(app, "com.example.chat", false);
        OldBoostKit.install(app, "com.example.bank", false);
        OldBoostKit.install(app, "com.example.system", true);
        Database.initializeInstance(app);
        Database db = Database.getInstance();
        db.openDatabase();
        // Seeds bank as refused (0) and an uninstalled package as allowed (1).
        for (String[] row : new String[][]{{"com.example.bank", "0"}, {"com.example.gone", "1"}}) {
            ContentValues values = new ContentValues();
            values.put("packagename", row[0]);
            values.put("allowed", Integer.parseInt(row[1]));
            db.insertRecord("tbl_allow_notification", values);
        }
        db.closeDatabase();

        ActivityController<NSSettingActivity> controller = Robolectric.buildActivity(NSSettingActivity.class,
                new Intent(app, NSSettingActivity.class)).setup();
        NSSettingActivity activity = controller.get();
        // Lets posted work finish before the list is read.
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.listView);
        // Off at first: the app list is hidden.
        assertEquals(View.GONE, list.getVisibility());
        // The system app is left out: bank is at 0 and chat at 1.
        assertEquals(2, list.getAdapter().getCount());
        View bank = list.getAdapter().getView(0, null, list);
        View chat = list.getAdapter().getView(1, null, list);
        // The label is the package name because OldBoostKit labels each app with it.
        assertEquals("com.example.bank", ((TextView) bank.findViewById(R.id.tvAppName)).getText().toString());
        assertFalse(((CompoundButton) bank.findViewById(R.id.swState)).isChecked());
        assertTrue(((CompoundButton) chat.findViewById(R.id.swState)).isChecked());
        // A new user app is stored as allowed (1); the uninstalled one leaves the table.
        assertEquals(Map.of("com.example.bank", 0, "com.example.chat", 1), allowTable(app));

        ((CompoundButton) chat.findViewById(R.id.swState)).setChecked(false);
        // The chat's stored 0 is only checked after destroy, at the end of the test.
        assertEquals(activity.getString(R.string.notification_allowed), ShadowToast.getTextOfLatestToast());

        ((CompoundButton) activity.findViewById(R.id.swEnabled)).setChecked(true);
        // Switching on starts NSForegroundService with this literal action and shows the app list.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NSForegroundService.class.getName(), started.getComponent().getClassName());
        assertEquals("arytan.action.start", started.getAction());
        assertEquals(View.VISIBLE, list.getVisibility());

        activity.onBackPressed();
        // Back returns RESULT_OK with the extra nsmanager set to the string true, and leaves
        // enabled true in ns_manager_pref.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("true", shadowOf(activity).getResultIntent().getStringExtra("nsmanager"));
        assertTrue(app.getSharedPreferences("ns_manager_pref", Context.MODE_PRIVATE).getBoolean("enabled", false));
        // The table is read after destroy, where chat reads 0.
        controller.destroy();
        assertEquals(Map.of("com.example.bank", 0, "com.example.chat", 0), allowTable(app));
    }

    @Test
    public void launchHelpersOpenTheCleanerOnlyWithListenerAccessAndTheSwitchOn() {
        // NotificationManagerCompat keeps the last list it parsed: start from an explicit "none".
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With no listener access, CheckPermission opens the splash.
        CheckPermission.checkNotification(caller);
        assertEquals(NCSplashActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());

        NCTestKit.grantListenerAccess();
        // Access without the enabled flag still leads NsCheckPermission to the splash.
        NsCheckPermission.checkNotification(caller);
        assertEquals(NCSplashActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());

        app.getSharedPreferences("ns_manager_pref", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit();
        // With both access and the flag, each helper opens the cleaner.
        CheckPermission.checkNotification(caller);
        assertEquals(NCleanActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
        NsCheckPermission.checkNotification(caller);
        assertEquals(NCleanActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
    }
}
