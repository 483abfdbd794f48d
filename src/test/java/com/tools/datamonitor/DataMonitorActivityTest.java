/*
 * Tests the data monitor over FakeNetStats, installed as the network-stats service, with two
 * installed apps and one subscription in SIM slot 0. Each start() makes the activity query per-uid
 * summaries. The tests then check the header total and unit, the rows of the today and month tabs,
 * each query's subscriber ids and time range, and the popup switch between mobile and Wi-Fi.
 * isMobileData is static, so setUp sets it back to true before every test.
 */
package com.tools.datamonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.NetworkTemplate;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.util.Calendar;
import java.util.Collections;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The data monitor, started by its Intent over the test's network stats: per-app use today and
 * this month, on mobile data (subscriber of SIM slot 0) or Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class DataMonitorActivityTest {

    /**
     * Expected as the only subscriber id in every mobile query when the phone-state permission is
     * held.
     */
    private static final String IMSI = "001010123456789";
    private static final int KB = 1024;
    private static final int MB = 1024 * 1024;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new fake is installed in each setUp, so both buckets and recorded queries start empty.
     */
    private FakeNetStats netStats;

    @Before
    public void setUp() {
        // Runs RxJava io work inline, so the stats are loaded by the time the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // A static flag shared by all instances; the popup changes it, so each test starts from
        // mobile.
        DataMonitorActivity.isMobileData = true;
        netStats = FakeNetStats.install();
        // The uids 10001 and 10002 resolve to these packages; the rows show the labels.
        installApp(10001, "com.example.video", "Video");
        installApp(10002, "com.example.chat", "Chat");
        // Subscription id 7 in slot 0 is the one whose subscriber id is asked for.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(0).buildSubscriptionInfo());
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Maps id 7 to this same manager, so the subscriber id set next is what the activity gets.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(7, telephony);
        shadowOf(telephony).setSubscriberId(IMSI);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void listsEachAppsUseLargestFirstWithCountAndTotalPerTab() {
        // Mobile use for uid 10001 is 1 MB + 256 KB + 256 KB = 1.5 MB across two buckets; uid
        // 10002 uses 512 KB.
        netStats.bucket(NetworkTemplate.MATCH_MOBILE, 10002, 512 * KB, 0)
                .bucket(NetworkTemplate.MATCH_MOBILE, 10001, MB, 256 * KB)
                .bucket(NetworkTemplate.MATCH_MOBILE, 10001, 256 * KB, 0)
                // A removed app's uid has no package: not listed, not counted.
                .bucket(NetworkTemplate.MATCH_MOBILE, -4, 5 * MB, 0)
                .bucket(NetworkTemplate.MATCH_WIFI, 10002, 2L * 1024 * MB, 0);
        DataMonitorActivity activity = start();

        assertEquals(View.GONE, activity.findViewById(R.id.rlScanLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivOption).getVisibility());
        // 1.5 MB + 512 KB = 2.00 MB. The 5 MB of uid −4 and the Wi-Fi bucket are left out.
        assertHeader(activity, "2.00", "MB");
        View today = activity.todayFragment.requireView();
        // Only the two uids with packages are counted.
        assertEquals("2", text(today, R.id.tvTotalItems));
        // The larger user comes first, and two buckets of one uid are added into one row.
        assertRow(today, 0, "Video", "1.50 MB");
        assertRow(today, 1, "Chat", "512.00 KB");

        // The fake ignores the time range, so the month tab shows the same sums.
        activity.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertHeader(activity, "2.00", "MB");
        View month = activity.monthFragment.requireView();
        assertEquals("2", text(month, R.id.tvTotalItems));
        assertRow(month, 0, "Video", "1.50 MB");
    }

    @Test
    public void theWifiChoiceShowsTheWifiQueryOfTheSelectedTab() {
        netStats.bucket(NetworkTemplate.MATCH_MOBILE, 10001, MB, 0)
                .bucket(NetworkTemplate.MATCH_WIFI, 10002, 2L * 1024 * MB, 0);
        DataMonitorActivity activity = start();
        // Mobile queries carry the slot-0 subscriber id; the others carry none.
        for (FakeNetStats.Query query : netStats.queries) {
            assertEquals(query.rule == NetworkTemplate.MATCH_MOBILE
                    ? Collections.singletonList(IMSI) : Collections.emptyList(), query.subscriberIds);
        }
        // Starting issues exactly four summary queries.
        assertEquals(4, netStats.queries.size());

        // Choosing Wi-Fi closes the popup and clears the static flag. Chat's 2 × 1024 MB is shown
        // as 2.00 GB.
        PopupWindow popup = choose(activity, R.id.llWiFiData);
        assertFalse(popup.isShowing());
        assertFalse(DataMonitorActivity.isMobileData);
        assertHeader(activity, "2.00", "GB");
        assertRow(activity.todayFragment.requireView(), 0, "Chat", "2.00 GB");
        assertEquals("1", text(activity.todayFragment.requireView(), R.id.tvTotalItems));

        // The month tab is selected first, then mobile is chosen, so the month list shows Video's
        // 1 MB.
        activity.tabLayout.getTabAt(1).select();
        choose(activity, R.id.llMobileData);
        assertTrue(DataMonitorActivity.isMobileData);
        assertHeader(activity, "1.00", "MB");
        assertRow(activity.monthFragment.requireView(), 0, "Video", "1.00 MB");
    }

    @Test
    public void todayStartsAtMidnightAndTheMonthOnTheFirstBothEndingNow() {
        // Bracketing start() lets each query's end be checked as "now".
        long before = System.currentTimeMillis();
        start();
        long after = System.currentTimeMillis();

        int todays = 0;
        int months = 0;
        for (FakeNetStats.Query query : netStats.queries) {
            assertTrue(query.end >= before && query.end <= after);
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(query.start);
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(query.end);
            // A sum of zero means the start is local midnight.
            assertEquals(0, start.get(Calendar.HOUR_OF_DAY) + start.get(Calendar.MINUTE)
                    + start.get(Calendar.SECOND) + start.get(Calendar.MILLISECOND));
            assertEquals(end.get(Calendar.MONTH), start.get(Calendar.MONTH));
            // A query counts as today when it starts and ends on the same day, and as month when
            // it starts on the 1st. On the 1st one query counts both ways.
            if (start.get(Calendar.DAY_OF_MONTH) == end.get(Calendar.DAY_OF_MONTH)) {
                todays++;
            }
            if (start.get(Calendar.DAY_OF_MONTH) == 1) {
                months++;
            }
        }
        // On the 1st the two ranges are one.
        assertEquals(4, netStats.queries.size());
        // Each of the four queries must count at least once, and each kind at least twice.
        assertTrue(todays >= 2 && months >= 2 && todays + months >= 4);
    }

    @Test
    public void withoutPhoneStateTheMobileQueryCoversEveryMobileNetwork() {
        // Without phone-state permission the mobile query has an empty subscriber list, yet uid
        // 10001's 3 KB is still shown.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        netStats.bucket(NetworkTemplate.MATCH_MOBILE, 10001, 3 * KB, 0);
        DataMonitorActivity activity = start();

        for (FakeNetStats.Query query : netStats.queries) {
            assertEquals(Collections.emptyList(), query.subscriberIds);
        }
        assertHeader(activity, "3.00", "KB");
        assertRow(activity.todayFragment.requireView(), 0, "Video", "3.00 KB");
    }

    @Test
    public void noUseShowsTheEmptyViewAndZeroBytes() {
        // With no buckets the fake returns empty stats for every query.
        DataMonitorActivity activity = start();

        View today = activity.todayFragment.requireView();
        assertEquals(View.VISIBLE, today.findViewById(R.id.llEmptyView).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.rlCountBar).getVisibility());
        assertEquals(0, ((RecyclerView) today.findViewById(R.id.rvDataTraffic)).getChildCount());
        // Zero bytes are shown as "0.00" with unit "B".
        assertHeader(activity, "0.00", "B");
    }

    private DataMonitorActivity start() {
        DataMonitorActivity activity = Robolectric.buildActivity(DataMonitorActivity.class,
                new Intent(app, DataMonitorActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Opens the option popup, clicks one item and idles, then returns the popup so the test can
     * check it closed.
     */
    private PopupWindow choose(DataMonitorActivity activity, int item) {
        activity.findViewById(R.id.ivOption).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
        return popup;
    }

    /**
     * setPackagesForUid lets the uid resolve to its package. Uid −4 is never installed, so its
     * bucket is dropped.
     */
    private void installApp(int uid, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, packageName);
    }

    /**
     * Reads from the decor view because the header belongs to the activity, not to a tab.
     */
    private static void assertHeader(DataMonitorActivity activity, String value, String unit) {
        assertEquals(value, text(activity.getWindow().getDecorView(), R.id.tvDataUsed));
        assertEquals(unit, text(activity.getWindow().getDecorView(), R.id.tvDataType));
    }

    private static void assertRow(View page, int position, String name, String size) {
        RecyclerView list = page.findViewById(R.id.rvDataTraffic);
        // getChildAt indexes the laid-out children, which matches the adapter position while the
        // list is at its top.
        View row = list.getChildAt(position);
        assertEquals(name, text(row, R.id.tvAppName));
        assertEquals(size, text(row, R.id.tvDataUsage));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
