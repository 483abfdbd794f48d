/*
 * Exercises the first-generation home and boost-result screens against a faked ActivityManager
 * whose memory figures each test sets. The before-method fixes 4 GB total and 1 GB free, and
 * setMemory replaces those figures for any screen started later. The first start stores the total,
 * and from then on the label and gauge measure free memory against that stored figure. The boost
 * tests give the ActivityManager a process list and installed packages. They then use waitFor
 * until the result layout shows, because the result appears some time after setup returns.
 */
package com.galroro.fourgbrammemorybooster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.SharDatabase;
import com.galroro.fourgbrammemorybooster.wheel.RadialProgressWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The first-generation home and its boost result, started by their Intents: the free-RAM gauge
 * over the total stored on the first run, the rate dialog on Back, the boost that kills running
 * user apps, and the result ad rotation.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstGenerationHomeTest {

    /**
     * Bytes in a gibibyte. setMemory takes byte counts, so 4 * GB stands for a 4 GB device.
     */
    private static final long GB = 1024L * 1024 * 1024;

    private Context context;
    private ShadowActivityManager activityManager;

    @Before
    public void memory() {
        context = RuntimeEnvironment.getApplication();
        activityManager = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        setMemory(4 * GB, GB);
    }

    /**
     * Each call installs a fresh MemoryInfo, so a screen started afterwards reads only these two
     * figures.
     */
    private void setMemory(long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        activityManager.setMemoryInfo(info);
    }

    /**
     * Polls up to 500 times, with a 20 ms sleep and a main-looper idle between checks, about ten
     * seconds in all, so posted work can finish. The final assertion fails the test if the
     * condition never turned true.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Registers a package with the fake package manager: flagged FLAG_SYSTEM when system is true,
     * and with no flags otherwise. Code that sorts packages by that flag therefore sees one of
     * each kind.
     */
    public static void installApp(String packageName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class))
                .setup().get();
    }

    @Test
    public void homeShowsFreeRamAgainstTheTotalStoredOnTheFirstRunOnly() {
        HomeActivity home = startHome();
        // The stored total is 4 GB in kilobytes: 4 × 1024 × 1024 = 4194304.
        assertEquals("4194304", SharDatabase.GetTotalMemory());
        assertEquals("Free: 1 GB / 4 GB", ((TextView) home.findViewById(R.id.tvRam)).getText().toString());
        assertEquals(26, ((RadialProgressWidget) home.findViewById(R.id.radial_view)).getCurrentValue());

        // A later start keeps the stored total: 2 GB free of the stored 4 GB.
        setMemory(8 * GB, 2 * GB);
        home = startHome();
        // The stored value is still 4194304 although the device now reports 8 GB, because the
        // total is written on the first run only.
        assertEquals("4194304", SharDatabase.GetTotalMemory());
        assertEquals("Free: 2 GB / 4 GB", ((TextView) home.findViewById(R.id.tvRam)).getText().toString());
        // Doubling the free memory against the same stored total moves the gauge from 26 to 51.
        assertEquals(51, ((RadialProgressWidget) home.findViewById(R.id.radial_view)).getCurrentValue());

        home.findViewById(R.id.btn_boost).performClick();
        assertEquals(HomeResultActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFreeShareHoldsAboveTwentyGigabytesFree() {
        // 22 GB free is beyond the int range when counted in bytes. The expected 92 (22 of 24 GB)
        // checks that the share still comes out right for such values.
        setMemory(24 * GB, 22 * GB);
        HomeActivity home = startHome();
        assertEquals(92, ((RadialProgressWidget) home.findViewById(R.id.radial_view)).getCurrentValue());
    }

    @Test
    public void backAsksToRateUntilTheRateButtonIsClicked() {
        HomeActivity home = startHome();
        // The first Back shows the rate dialog instead of leaving.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_alertrate_ok).performClick();
        // The market Intent is started from the application, so it is read from the application's
        // shadow, not the activity's.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.galroro.fourgbrammemorybooster", market.getDataString());
        // Rating dismisses the dialog and keeps the home screen open.
        assertTrue(!home.isFinishing() && !dialog.isShowing());

        // After rating, Back finishes straight away and creates no new dialog, so the latest
        // dialog is still the first one.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateDialogCancelLeavesAndTheMenuKeyOpensAbout() {
        HomeActivity home = startHome();
        // The Menu key acts on key-up and opens a popup menu. Its click listener is then called
        // directly with the About item.
        home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_about));
        assertEquals(AboutActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Cancel on the rate dialog finishes the home screen rather than only closing the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alertrate_cancel).performClick();
        assertTrue(home.isFinishing());
    }

    /**
     * Starts a result screen and returns once its result layout is visible, which happens only
     * after the boost work has run.
     */
    private HomeResultActivity boost() throws InterruptedException {
        HomeResultActivity result = Robolectric.buildActivity(HomeResultActivity.class,
                new Intent(context, HomeResultActivity.class)).setup().get();
        View layoutResult = result.findViewById(R.id.layout_result);
        waitFor(() -> layoutResult.getVisibility() == View.VISIBLE);
        return result;
    }

    @Test
    public void backFromTheBoostResultReturnsToTheHomeBelowInsteadOfStackingASecondHome() throws Exception {
        HomeResultActivity result = boost();
        // Back leaves the result by starting the home screen, not only by finishing.
        result.onBackPressed();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        int reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking keeps just these two flags, so any other flags on the Intent do not affect the
        // check. With both set, the existing home below is brought forward instead of a new one
        // being stacked.
        assertEquals(reuse, home.getFlags() & reuse);
    }

    @Test
    public void boostKillsRunningUserAppsThenRotatesInterstitialAndNativeCard() throws Exception {
        // The store is opened and given a total up front, so the result screen finds one without
        // the home screen having run first.
        SharDatabase.openDataBase(context);
        SharDatabase.SetTotalMemory("4194304");
        installApp("com.example.game", false);
        installApp("com.example.systemui", true);
        ActivityManager.RunningAppProcessInfo user = new ActivityManager.RunningAppProcessInfo(
                "com.example.game", 101, new String[]{"com.example.game"});
        ActivityManager.RunningAppProcessInfo system = new ActivityManager.RunningAppProcessInfo(
                "com.example.systemui", 102, new String[]{"com.example.systemui"});
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), 103, new String[]{context.getPackageName()});
        // The processes are listed in this order: the user app, then the system app, then this app
        // itself.
        activityManager.setProcesses(Arrays.asList(user, system, self));

        HomeResultActivity result = boost();
        // getBackgroundPackage holds the last package handed to killBackgroundProcesses. It names
        // the user app, so neither the system app nor this app, both listed after it, was killed
        // later.
        assertEquals("com.example.game", activityManager.getBackgroundPackage());
        // The fake memory figures do not change during the boost, and the result shows the
        // already-good message.
        assertEquals(context.getString(R.string.home_activity_memoryisalreadygood),
                ((TextView) result.findViewById(R.id.lbl_result)).getText().toString());
        // First result: the interstitial's turn (none is loaded), so the native card stays hidden.
        assertEquals(1, SharDatabase.getHomeActivityInterstitialAdsCount());
        assertEquals(View.GONE, result.findViewById(R.id.cardView2).getVisibility());

        result = boost();
        // The counter advances once per result, and on the even count the native card shows.
        assertEquals(2, SharDatabase.getHomeActivityInterstitialAdsCount());
        assertEquals(View.VISIBLE, result.findViewById(R.id.cardView2).getVisibility());

        // The third is the interstitial's turn again.
        result = boost();
        // Count 3 is odd like count 1, so the card is hidden again.
        assertEquals(View.GONE, result.findViewById(R.id.cardView2).getVisibility());
    }
}
