/*
 * Checks the app usage screen against resume and pause events fed into Robolectric's shadow
 * UsageStatsManager, after usage access is granted through the shadow AppOpsManager. Sessions are
 * placed relative to local midnights from daysBack, so each falls inside a known period whatever
 * the time of day the test runs. Picking a spinner period starts a query on a worker thread, so
 * await() alternates main-looper idling with short sleeps until the total text settles. rows()
 * forces a layout so the RecyclerView binds rows, which are then read as name, usage, last launch
 * and launch count.
 */
package com.tools.appusage.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The app usage screen, started by its Intent, over usage events the test sets. */
@RunWith(RobolectricTestRunner.class)
public class AppUsageActivityTest {

    /**
     * Durations are in milliseconds, the unit of event timestamps.
     */
    private static final long MINUTE = 60_000;
    private static final long HOUR = 60 * MINUTE;

    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowUsageStatsManager usage;
    /** Today's and yesterday's local midnights. */
    private long today;
    private long yesterday;

    @Before
    public void setUp() {
        // Grants the usage-stats op to this app's own uid and package.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        usage = shadowOf(context.getSystemService(UsageStatsManager.class));
        today = daysBack(0);
        yesterday = daysBack(1);
    }

    @Test
    public void showsEachAppsTimeLaunchesAndLastLaunchForThePickedPeriodMostUsedFirst() throws Exception {
        install("com.example.maps", "Maps");
        install("com.example.chat", "Chat");
        // Every session is yesterday: Chat runs 10 minutes and Maps 30 + 15 = 45 minutes, a
        // 55-minute total.
        session("com.example.chat", yesterday + 9 * HOUR, yesterday + 9 * HOUR + 10 * MINUTE);
        session("com.example.maps", yesterday + 8 * HOUR, yesterday + 8 * HOUR + 30 * MINUTE);
        session("com.example.maps", yesterday + 20 * HOUR, yesterday + 20 * HOUR + 15 * MINUTE);

        AppUsageActivity activity = Robolectric.buildActivity(AppUsageActivity.class,
                new Intent(context, AppUsageActivity.class)).setup().get();
        // The default period covers none of yesterday's sessions, so the total reads "0s" and the
        // list is empty.
        await(activity, "0s");
        assertEquals(View.GONE, activity.findViewById(R.id.rlProgress).getVisibility());
        assertEquals(0, rows(activity).size());

        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
        await(activity, "55m 0s");
        // Maps' last launch is its later session start, 20:00 yesterday, formatted in local time.
        // Its two sessions count as "2 launches" against Chat's singular "1 launch", and Maps
        // comes first for its longer 45 minutes.
        String lastLaunch = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US)
                .format(new Date(yesterday + 20 * HOUR));
        assertEquals(List.of(
                "Maps|45m 0s|Last launched: " + lastLaunch + "|2 launches",
                "Chat|10m 0s|Last launched: " + new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US)
                        .format(new Date(yesterday + 9 * HOUR)) + "|1 launch"), rows(activity));
    }

    @Test
    public void periodsRunFromMidnightAndCutSessionsOpenAtTheirEdges() throws Exception {
        // Midnight six days ago, so the week runs across seven calendar days counting today.
        long weekStart = daysBack(6);
        // In the foreground since before the last 7 days began: counted from their start.
        usage.addEvent("com.example.early", weekStart - HOUR, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("com.example.early", weekStart + 20 * MINUTE, UsageEvents.Event.ACTIVITY_PAUSED);
        // Wholly before the last 7 days.
        session("com.example.old", weekStart - 2 * HOUR, weekStart - 1);
        // Still in the foreground at midnight: yesterday counts it up to midnight.
        usage.addEvent("com.example.late", today - HOUR, UsageEvents.Event.ACTIVITY_RESUMED);

        AppUsageActivity activity = Robolectric.buildActivity(AppUsageActivity.class,
                new Intent(context, AppUsageActivity.class)).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner);
        spinner.setSelection(1);
        // For yesterday only the late app counts, from 23:00 to midnight, and a usage of an hour
        // or more is shown without seconds as "1h 0m". None of these packages is installed, so
        // their rows show the package name.
        await(activity, "1h 0m");
        assertEquals(List.of("com.example.late|1h 0m"), names(activity));

        spinner.setSelection(2);
        // In the week the late session runs on to the moment of the query, so its total cannot be
        // known in advance and the test waits for any change instead. It is still at least an
        // hour, which puts it ahead of early's 20 minutes.
        await(activity, null);
        List<String> week = names(activity);
        assertEquals(2, week.size());
        assertEquals("com.example.late", week.get(0).split("\\|")[0]);
        assertEquals("com.example.early|20m 0s", week.get(1));
        // The early app's resume happened before the week, so none of its launches falls inside
        // the period.
        assertEquals("0 launches", rows(activity).get(1).split("\\|")[3]);
    }

    private void install(String packageName, String label) {
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        applicationInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = applicationInfo;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
    }

    private void session(String packageName, long from, long to) {
        usage.addEvent(packageName, from, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent(packageName, to, UsageEvents.Event.ACTIVITY_PAUSED);
    }

    private static long daysBack(int days) {
        // Calendar.getInstance uses the default time zone, so the zeroed fields give local
        // midnight, and add rolls across month and year ends.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return calendar.getTimeInMillis();
    }

    /**
     * Runs the main looper until the total shows {@code total} (any new total when null) while
     * the usage query runs on its worker thread.
     */
    private static void await(AppUsageActivity activity, String total) throws InterruptedException {
        TextView totalView = activity.findViewById(R.id.tvTotalUsage);
        String before = totalView.getText().toString();
        // Allows up to 300 rounds, each advancing the looper clock 20 ms and sleeping 10 ms for
        // the worker thread.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            String now = totalView.getText().toString();
            // A null total compares against the text captured on entry, so any change ends the
            // wait.
            if (total == null ? !now.equals(before) : now.equals(total)) {
                return;
            }
            Thread.sleep(10);
        }
        // Reached only when the rounds run out, so the assert fails and reports the last text.
        assertEquals(total, totalView.getText().toString());
    }

    /** Each row as name|usage|last launch|launch count. */
    private static List<String> rows(AppUsageActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        // The activity was never made visible, so a manual measure and a 1000 x 3000 layout are
        // needed for the list to bind its rows as children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.app_name) + "|" + text(row, R.id.app_usage) + "|"
                    + text(row, R.id.app_time) + "|" + text(row, R.id.launch_count));
        }
        return rows;
    }

    /** Each row as name|usage. */
    private static List<String> names(AppUsageActivity activity) {
        List<String> names = new ArrayList<>();
        for (String row : rows(activity)) {
            String[] parts = row.split("\\|");
            names.add(parts[0] + "|" + parts[1]);
        }
        return names;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
