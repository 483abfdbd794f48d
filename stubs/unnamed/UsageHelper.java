package unnamed;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.arytan.appusage.model.AppData;
import com.galroro.fourgbrammemorybooster.App;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the arytan app-usage library's monitor (not served by any registry): adds up, per
 * app, the foreground time, the launches and the last launch over a period from the system's usage
 * events (UsageStatsManager.queryEvents) on a worker thread, and hands the list, most used first,
 * with the total to the attached callback on the main thread.
 *
 * <p>The periods, in the order of the duration spinner: 0 today, 1 yesterday, 2 the last 7 days,
 * 3 the last 30 days, 4 the last 365 days; each starts at a local midnight and ends now (yesterday
 * ends at today's midnight). A move to the foreground is a launch; foreground time runs from it to
 * the next move to the background. An app that was in the foreground when the period began counts
 * from the period's start, one still there at its end counts to the end.
 */
public final class UsageHelper {

    private static final int[] DAYS_BACK = {0, 1, 6, 29, 364};
    private static final UsageHelper INSTANCE = new UsageHelper();

    private final Executor worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private WeakReference<UsageCallback> callback = new WeakReference<>(null);

    private UsageHelper() {
    }

    public static UsageHelper getInstance() {
        return INSTANCE;
    }

    /** Whether the app holds usage access (the app-op, or the permission where the op defers to it). */
    public static boolean hasPermission() {
        Context context = App.getInstance();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** Sends the next results to {@code usageCallback}, and the loading steps too if it takes them. */
    public UsageHelper attach(UsageCallback usageCallback) {
        callback = new WeakReference<>(usageCallback);
        return this;
    }

    /** Loads the usage of the period {@code duration} (see the class comment) for the attached callback. */
    public void selectDuration(int duration) {
        UsageCallback target = callback.get();
        if (target instanceof LoadingCallback) {
            ((LoadingCallback) target).onLoadingStarted();
        }
        long[] period = period(duration);
        worker.execute(() -> {
            List<AppData> list = load(App.getInstance(), period[0], period[1]);
            long total = 0;
            for (AppData data : list) {
                total += data.mUsageTime;
            }
            long sum = total;
            main.post(() -> {
                UsageCallback current = callback.get();
                if (current == target && target != null) {
                    target.onUsageLoaded(list, sum, duration);
                    if (target instanceof LoadingCallback) {
                        ((LoadingCallback) target).onLoadingFinished();
                    }
                }
            });
        });
    }

    /** Start (inclusive) and end (exclusive) of the period, in epoch milliseconds. */
    private static long[] period(int duration) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long midnight = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, -DAYS_BACK[duration]);
        return new long[]{calendar.getTimeInMillis(), duration == 1 ? midnight : now};
    }

    private static List<AppData> load(Context context, long start, long end) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, AppData> apps = new LinkedHashMap<>();
        Map<String, Long> foregroundSince = new LinkedHashMap<>();
        UsageEvents events = manager.queryEvents(start, end);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            int type = event.getEventType();
            if (type != UsageEvents.Event.ACTIVITY_RESUMED && type != UsageEvents.Event.ACTIVITY_PAUSED) {
                continue;
            }
            String packageName = event.getPackageName();
            long time = event.getTimeStamp();
            AppData data = apps.get(packageName);
            if (data == null) {
                data = new AppData();
                data.mPackageName = packageName;
                apps.put(packageName, data);
                if (type == UsageEvents.Event.ACTIVITY_PAUSED) {
                    // In the foreground since before the period began.
                    foregroundSince.put(packageName, start);
                }
            }
            if (type == UsageEvents.Event.ACTIVITY_RESUMED) {
                data.mCount++;
                data.mEventTime = time;
                if (!foregroundSince.containsKey(packageName)) {
                    foregroundSince.put(packageName, time);
                }
            } else {
                Long since = foregroundSince.remove(packageName);
                if (since != null) {
                    data.mUsageTime += time - since;
                }
                if (data.mCount == 0) {
                    data.mEventTime = time;
                }
            }
        }
        for (Map.Entry<String, Long> open : foregroundSince.entrySet()) {
            apps.get(open.getKey()).mUsageTime += end - open.getValue();
        }

        PackageManager packageManager = context.getPackageManager();
        List<AppData> list = new ArrayList<>();
        for (AppData data : apps.values()) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(data.mPackageName, 0);
                data.mName = packageManager.getApplicationLabel(info).toString();
            } catch (PackageManager.NameNotFoundException e) {
                data.mName = data.mPackageName;
            }
            list.add(data);
        }
        Collections.sort(list, (first, second) -> Long.compare(second.mUsageTime, first.mUsageTime));
        return list;
    }
}
