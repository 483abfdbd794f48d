/*
 * Walks the app from the splash through onboarding to the main screen's three tabs, checking which
 * screen each tile, card, row, menu item and key starts. Permissions and app-ops are granted or
 * denied through the shadow AppOpsManager and the application. The screens check them on click, so
 * some tests grant them only after building the main screen. Several stores live for the whole
 * process, so tests that change them reset them in finally blocks or beforehand. Most loops call
 * pause and resume between clicks to stand for returning from the opened screen before the next
 * tap, and fragment finds a tab's fragment by its type.
 */
package com.galroro.fourgbrammemorybooster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.event.GuideEvent;
import com.galroro.fourgbrammemorybooster.preference.PurchasePreference;
import com.galroro.fourgbrammemorybooster.service.NotificationBarService;
import com.galroro.fourgbrammemorybooster.utility.Constants;
import com.tools.apkinfo.ui.ApkInfoActivity;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.ui.AppLockLoginActivity;
import com.tools.applock.ui.EnrollPatternLockActivity;
import com.tools.appmanager.ui.AppManagerActivity;
import com.tools.appusage.ui.AppUsageActivity;
import com.tools.batteryinfo.ui.BatteryInfoActivity;
import com.tools.bigfileclean.ui.BigFileCleanActivity;
import com.tools.chargemanager.ChargeManagerActivity;
import com.tools.datamonitor.DataMonitorActivity;
import com.tools.deviceinfo.ui.DeviceInfoActivity;
import com.tools.duplicatefile.ui.DuplicateActivity;
import com.tools.gamelauncher.ui.GameLauncherActivity;
import com.tools.intruder.ui.IntruderFirstScreenActivity;
import com.tools.junkclean.ui.JunkCleanActivity;
import com.tools.junkclean.ui.JunkFirstScreenActivity;
import com.tools.network.NetworkActivity;
import com.tools.noticlean.ui.NCSplashActivity;
import com.tools.phonecooler.ui.PhoneCoolerActivity;
import com.tools.privatebrowser.ui.BrowserActivity;
import com.tools.processmanager.ui.ProcessManageActivity;
import com.tools.recovery.ui.RecoveryMainActivity;
import com.tools.vault.ui.VaultFirstScreenActivity;
import com.tools.whatsappclean.ui.WhatsAppActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import unnamed.HomeFragment;
import unnamed.MeFragment;
import unnamed.PermissionDialogFragment;
import unnamed.SettingsManager;
import unnamed.SubscriptionStore;
import unnamed.ToolsFragment;
import unnamed.VaultPrefs;

/** The start: splash, first run, the main screen's tabs, and what each tile and row opens. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFreshInstallGoesFromTheSplashThroughTheFirstRunToTheMainScreen() throws Exception {
        // JobIntentService keeps the job scheduler of its first enqueue process-wide: forget it.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private, so reflection is needed to reach the static map and clear it.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Setup alone starts the notification-bar service and schedules both jobs, while the next
        // screen waits for looper time.
        assertEquals(NotificationBarService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        assertNotNull(jobs.getPendingJob(Constants.JOBID_JobSchedulerService));
        assertNotNull(jobs.getPendingJob(Constants.JOBID_AppLoadJobIntentService));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // One second of main-looper time lets the splash's delayed start run, and on a fresh
        // install that start opens the first screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent first = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstScreenActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The first screen is built from the Intent the splash started, so anything the splash put
        // on it carries over.
        FirstScreenActivity firstScreen = Robolectric.buildActivity(FirstScreenActivity.class, first).setup().get();
        firstScreen.findViewById(R.id.btnStart).performClick();
        Intent junk = shadowOf(firstScreen).getNextStartedActivity();
        assertEquals(JunkFirstScreenActivity.class.getName(), junk.getComponent().getClassName());

        JunkFirstScreenActivity junkFirst = Robolectric.buildActivity(JunkFirstScreenActivity.class, junk).setup().get();
        // Closing the junk first screen skips the clean and still reaches the main screen.
        junkFirst.findViewById(R.id.ivClose).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(junkFirst).getNextStartedActivity().getComponent().getClassName());

        // Once onboarded, the splash opens the main screen.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cleanOnTheJunkFirstScreenOpensTheCleanerOverTheMainScreenOnceFilesMayBeRead() {
        // All-files access is denied through the app-op, so Clean must explain before opening
        // anything.
        setAllFiles(AppOpsManager.MODE_IGNORED);
        JunkFirstScreenActivity junkFirst = Robolectric.buildActivity(JunkFirstScreenActivity.class).setup().get();
        // Without all-files access Clean explains, then opens the access setting.
        junkFirst.findViewById(R.id.btnClean).performClick();
        // Confirming the explanation dialog opens the system setting for all-files access.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(junkFirst).getNextStartedActivity().getAction());

        allowAllFiles();
        junkFirst.findViewById(R.id.btnClean).performClick();
        // The last started comes first: the cleaner, over the main screen.
        assertEquals(JunkCleanActivity.class.getName(), shadowOf(junkFirst).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(junkFirst).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyToolsTileStartsItsScreen() {
        // Everything is granted and the lock, vault and intruder stores are reset, so each tile
        // opens its first-run screen and not the login.
        grantAll();
        notSetUp();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The first tab is marked at start.
        assertEquals(main.getColor(R.color.colorNavAccentSelected), ((TextView) main.findViewById(R.id.textViewBar1)).getCurrentTextColor());
        // Tapping the second bar item switches the pager. Idling the looper lets the switch and
        // the fragment's view settle before the page index is read.
        main.findViewById(R.id.linearLayoutBar2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.viewPager.getCurrentItem());
        View tools = fragment(main, ToolsFragment.class).getView();

        // Each row pairs a tile id with the screen it must start. The lock, vault and intruder
        // tiles expect their enrol or first screens because notSetUp cleared their stores.
        Object[][] tiles = {
                {R.id.rl_appManager, AppManagerActivity.class}, {R.id.rl_notificationCleaner, NCSplashActivity.class},
                {R.id.rl_chargeManager, ChargeManagerActivity.class}, {R.id.rl_gameBoost, GameLauncherActivity.class},
                {R.id.rl_deviceInfo, DeviceInfoActivity.class}, {R.id.rl_appLock, EnrollPatternLockActivity.class},
                {R.id.rl_appUsage, AppUsageActivity.class}, {R.id.rl_dataMonitor, DataMonitorActivity.class},
                {R.id.rl_BigFile, BigFileCleanActivity.class}, {R.id.rl_private_pb, BrowserActivity.class},
                {R.id.rl_duplicateCleaner, DuplicateActivity.class}, {R.id.rl_fileRecovery, RecoveryMainActivity.class},
                {R.id.rl_ivWhatsAppCleaner, WhatsAppActivity.class}, {R.id.rl_network, NetworkActivity.class},
                {R.id.rl_apkAnalyser, ApkInfoActivity.class}, {R.id.rl_vault, VaultFirstScreenActivity.class},
                {R.id.rl_intruder, IntruderFirstScreenActivity.class}};
        for (Object[] tile : tiles) {
            tools.findViewById((Integer) tile[0]).performClick();
            // One tap starts one screen: a second tap before returning starts nothing.
            tools.findViewById((Integer) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(main).getNextStartedActivity());
            // Pausing and resuming stands for coming back from the opened screen, which lets the
            // next tile's tap through.
            controller.pause().resume();
        }
    }

    @Test
    public void homeCardsAskForUsageAccessFirstThenOpenTheirTools() {
        // Usage access is refused first, so a card tap shows the permission dialog fragment and
        // starts nothing.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        HomeFragment home = fragment(main, HomeFragment.class);
        home.getView().findViewById(R.id.card2).performClick();
        // Idling first lets a posted fragment commit run before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(main, PermissionDialogFragment.class) != null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // With access granted, this card and each of the others opens its tool directly.
        grantAll();
        // The two arrays line up by index: card1 opens the junk cleaner, card2 the process
        // manager, card3 the cooler and card4 the battery screen.
        int[] cards = {R.id.card1, R.id.card2, R.id.card3, R.id.card4};
        Class<?>[] screens = {JunkCleanActivity.class, ProcessManageActivity.class, PhoneCoolerActivity.class, BatteryInfoActivity.class};
        for (int i = 0; i < cards.length; i++) {
            home.getView().findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            controller.pause().resume();
        }
        Menu menu = ((Toolbar) home.getView().findViewById(R.id.toolbar_home)).getMenu();
        // Menu items are fired on the toolbar's Menu directly, without opening an overflow.
        menu.performIdentifierAction(R.id.action_lock, 0);
        assertEquals(EnrollPatternLockActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        menu.performIdentifierAction(R.id.action_ads, 0);
        assertEquals(TopActionBarAdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSharedCleanStateChoosesTheHomeCard() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The home tab keeps its view across pause and resume, while the quick cards are chosen
        // again on resume. Each flag change is therefore followed by a pause-resume pair.
        View home = fragment(controller.get(), HomeFragment.class).getView();
        try {
            // The memory alert alone brings up the quick-boost card in place of the main card.
            App.getSharedState().setJunkAlert(false);
            App.getSharedState().setMemoryAlert(true);
            controller.pause().resume();
            assertEquals(View.VISIBLE, home.findViewById(R.id.rlQuickBoost).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.rlMain).getVisibility());
            // A pending clean wins over a pending boost.
            App.getSharedState().setJunkAlert(true);
            controller.pause().resume();
            assertEquals(View.VISIBLE, home.findViewById(R.id.rlQuickClean).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.rlQuickBoost).getVisibility());
        } finally {
            // The shared state is process-wide, so both flags are cleared even when an assertion
            // fails.
            App.getSharedState().setJunkAlert(false);
            App.getSharedState().setMemoryAlert(false);
        }
        // With both alerts cleared, the main card returns.
        controller.pause().resume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlMain).getVisibility());
    }

    @Test
    public void onceSetUpTheLockVaultAndIntruderTilesOpenTheLogin() {
        grantAll();
        // A stored lock password and the two first-run flags mark all three features as set up.
        AppLockSettPref.getInstance(app).putString("lock_pass", "1234");
        VaultPrefs.getInstance(app).putBoolean("vault_first", true);
        SettingsManager.getInstance(app).putBoolean("intruder_first", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.linearLayoutBar2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tools = fragment(main, ToolsFragment.class).getView();
        try {
            for (int tile : new int[]{R.id.rl_appLock, R.id.rl_vault, R.id.rl_intruder}) {
                tools.findViewById(tile).performClick();
                assertEquals(AppLockLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
                controller.pause().resume();
            }
        } finally {
            notSetUp();
        }
    }

    /** The lock, vault and intruder stores are process-wide: as a fresh install has them. */
    private void notSetUp() {
        AppLockSettPref.getInstance(app).remove("lock_pass");
        VaultPrefs.getInstance(app).putBoolean("vault_first", false);
        SettingsManager.getInstance(app).putBoolean("intruder_first", false);
    }

    @Test
    public void meOpensVipSettingsRateAndAbout() {
        // The purchase store is process-wide: start from no purchase whatever ran before.
        PurchasePreference.getInstance(app).setPurchase(false);
        PurchasePreference.getInstance(app).setSubscribed(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linearLayoutBar3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View me = fragment(main, MeFragment.class).getView();
        // With neither a purchase nor a subscription, the status reads as inactive.
        assertEquals(app.getString(R.string.vip_inactive), ((TextView) me.findViewById(R.id.tvVipStatus)).getText().toString());

        int[] rows = {R.id.llVip, R.id.llSettings, R.id.llAbout};
        Class<?>[] screens = {RemoveAdsActivity.class, SettingsActivity.class, About.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        me.findViewById(R.id.llRateUs).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndAGuideEventOpensTheGuide() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same key event is sent twice with no time passing in between, so the second press
        // falls inside the two-second window.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The second press finishes the screen instead of showing the toast again.
        assertTrue(main.isFinishing());

        // The main screen is still subscribed to the default EventBus while it finishes, so a
        // guide event posted now still starts the permission guide.
        EventBus.getDefault().post(new GuideEvent(true));
        assertEquals(PermissionGuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBillingCheckAtStartClearsAPendingPurchaseThatIsNotPaid() throws InterruptedException {
        // A purchase marked both pending and premium is the starting state that the billing check
        // must clear.
        SubscriptionStore.get(app).setPending(true);
        SubscriptionStore.get(app).setPremium(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls up to 100 times, 50 ms apart (about five seconds), because the check completes
        // after setup returns.
        for (int i = 0; i < 100 && SubscriptionStore.get(app).isPending(); i++) {
            Thread.sleep(50);
        }
        // Both flags are cleared, not only the pending mark.
        assertFalse(SubscriptionStore.get(app).isPending());
        assertFalse(SubscriptionStore.get(app).isPremium());
    }

    /**
     * Allows usage stats, all-files access and the phone-state, fine-location and camera
     * permissions together.
     */
    private void grantAll() {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        allowAllFiles();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA);
    }

    private void allowAllFiles() {
        setAllFiles(AppOpsManager.MODE_ALLOWED);
    }

    private void setAllFiles(int mode) {
        // Adding an external directory gives the shadow environment external storage for the file
        // tools to find.
        ShadowEnvironment.addExternalDir("sdcard");
        // Sets the all-files app-op by its string name for this app's uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /**
     * Returns the first fragment of the given type among those the main screen's fragment manager
     * holds, or null if there is none. Fragments nested inside other fragments are not searched.
     */
    private static <T> T fragment(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
