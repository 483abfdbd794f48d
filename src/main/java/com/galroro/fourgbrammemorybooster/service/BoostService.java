/*
 * Lists the user apps that are running or recently used, with a size for each, and can stop the
 * background processes of chosen apps. Clients bind, get the service through
 * LocalBinder.getService, set a listener, and then call startBoost or scanRunProcess. Either call
 * runs BoostTask, which picks a data source by API level and publishes each app as it is found. It
 * then sorts the list largest first and hands it to the listener on the main thread. The listener
 * fields are read when each callback fires, not when the task starts, and onCreate must have run
 * first because the tasks use context and activityManager.
 */
package com.galroro.fourgbrammemorybooster.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Debug;
import android.os.IBinder;

import com.galroro.fourgbrammemorybooster.BuildConfig;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.models.Stat;
import com.tools.phoneboost.bean.PhoneBoostItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import unnamed.AppMemory;
import unnamed.DeviceUtils;

public class BoostService extends Service {
    /**
     * The application context, set in onCreate and used by the tasks for DeviceUtils lookups and
     * system services; it is null before onCreate.
     */
    public Context context;
    /**
     * Typed as LocalBinder but built as ProcessServiceBinder, so clients that cast to either class
     * reach the same getService.
     */
    public final LocalBinder binder = new ProcessServiceBinder();
    /**
     * Set in onCreate; the tasks use it for process memory, running services and killing
     * background processes.
     */
    public ActivityManager activityManager;
    /**
     * May be null; every BoostTask hook checks it before calling.
     */
    public BoostListener listener;

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder instance.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate this service after killing it; work starts only through
        // method calls on a bound instance.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Starts the Optimisation process.
     */
    public void startBoost() {
        // Each call needs a new task because an AsyncTask can execute only once, and execute()
        // queues it on the shared serial executor, so boosts, scans and kills run one after
        // another.
        new BoostTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Sets the {@link BoostListener} of this Service.
     *
     * @param listener The Listener.
     */
    public void setListener(BoostListener listener) {
        this.listener = listener;
    }

    /**
     * All three callbacks run on the main thread because BoostTask calls them from onPreExecute,
     * onProgressUpdate and onPostExecute.
     */
    public interface BoostListener {
        /**
         * Invoked when we start boost.
         *
         * @param context The Context.
         */
        void onStart(Context context);

        /**
         * Invoked when we get updates on Progress made on Boosting.
         *
         * @param context   The Context.
         * @param appMemory The Boost data.
         */
        void onProgress(Context context, AppMemory appMemory);

        /**
         * Invoked when Boost finishes.
         *
         * @param context       The Context.
         * @param appMemoryList The Boost data.
         */
        void onFinish(Context context, List<AppMemory> appMemoryList);
    }

    /**
     * Returns the live service object, which only works for clients in the same process.
     */
    public class LocalBinder extends Binder {
        public BoostService getService() {
            return BoostService.this;
        }
    }

    /**
     * As an inner class the task holds a reference to the service, which the lint suppression
     * covers; its progress type is one AppMemory and its result is the sorted list.
     */
    @SuppressLint("StaticFieldLeak")
    public class BoostTask extends AsyncTask<Void, AppMemory, List<AppMemory>> {

        @Override
        public List<AppMemory> doInBackground(Void... voids) {
            List<AppMemory> appMemoryList = new ArrayList<>();
            // The system package names form a skip list that every branch checks first.
            List<String> filterApps = new ArrayList<>(DeviceUtils.getSystemPackageNames());

            // The branches cover all levels: up to 23 reads running app processes, 24 to 25 reads
            // running services, and 26 and up uses usage stats or installed packages.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                for (AndroidAppProcess process : AndroidProcesses.getRunningAppProcesses()) {
                    // Cancelling stops the loop, but after a cancel AsyncTask calls onCancelled
                    // instead of onPostExecute, so the listener never gets the partial list.
                    if (isCancelled()) {
                        break;
                    }

                    // Any exception during one process's lookups skips only that process.
                    try {
                        if (filterApps.contains(process.getPackageName())) {
                            continue;
                        }

                        ApplicationInfo info = DeviceUtils.getAppInfo(context, process.getPackageName());

                        if (info == null || !DeviceUtils.isNonSystemApp(info)) {
                            continue;
                        }

                        String name = DeviceUtils.getAppLabel(context, process.getPackageName());
                        Drawable image = DeviceUtils.getAppIcon(context, process.getPackageName());
                        // If stat() throws, stat stays null, requireNonNull below throws
                        // NullPointerException, and the outer catch skips the process.
                        Stat stat = null;
                        try {
                            stat = process.stat();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{Objects.requireNonNull(stat).getPid()});
                        for (Debug.MemoryInfo memoryInfo : memoryInfoArray) {
                            // Total PSS is in kilobytes, so 20480 kB becomes 20971520 bytes; the
                            // long multiplier keeps large values from overflowing int.
                            long pidMem = memoryInfo.getTotalPss() * 1024L;
                            if (pidMem == 0) continue;
                            AppMemory appMemory = new AppMemory(image, name, pidMem, process.getPackageName());
                            appMemoryList.add(appMemory);
                            // Sends the item to onProgressUpdate on the main thread while it also
                            // stays in the list for the final result.
                            publishProgress(appMemory);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                // Holds labels already measured; one app can run several services, so only its
                // first service by label is measured.
                List<String> packageList = new ArrayList<>();
                for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                    if (isCancelled()) {
                        break;
                    }

                    try {
                        if (filterApps.contains(info.service.getPackageName())) {
                            continue;
                        }

                        ApplicationInfo appInfo = DeviceUtils.getAppInfo(context, info.service.getPackageName());

                        if (appInfo == null || !DeviceUtils.isNonSystemApp(appInfo)) {
                            continue;
                        }

                        String name = DeviceUtils.getAppLabel(context, info.service.getPackageName());
                        Drawable image = DeviceUtils.getAppIcon(context, info.service.getPackageName());
                        if (!packageList.contains(name)) {
                            packageList.add(name);
                            // Measures the process that hosts this service.
                            Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{info.pid});
                            for (Debug.MemoryInfo memoryInfo : memoryInfoArray) {
                                long pidMem = memoryInfo.getTotalPss() * 1024L;
                                if (pidMem == 0) continue;
                                AppMemory appMemory = new AppMemory(image, name, pidMem, info.service.getPackageName());
                                appMemoryList.add(appMemory);
                                publishProgress(appMemory);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Without usage-access permission, every installed user app is listed with size 0,
                // whether or not it is running.
                if (!DeviceUtils.hasUsageStatsAppOp(context)) {
                    PackageManager packageManager = getPackageManager();
                    // Only packageName is read from each PackageInfo below.
                    List<PackageInfo> packageInfo = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_GIDS | PackageManager.GET_CONFIGURATIONS | PackageManager.GET_INSTRUMENTATION | PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_INTENT_FILTERS | PackageManager.GET_SIGNATURES);

                    for (PackageInfo packages : packageInfo) {
                        if (isCancelled()) {
                            break;
                        }

                        if (packages == null || filterApps.contains(packages.packageName)) {
                            continue;
                        }

                        ApplicationInfo info = DeviceUtils.getAppInfo(context, packages.packageName);
                        if (info == null || !DeviceUtils.isNonSystemApp(info)) {
                            continue;
                        }
                        String name = DeviceUtils.getAppLabel(context, packages.packageName);
                        Drawable image = DeviceUtils.getAppIcon(context, packages.packageName);
                        // All these entries have size 0, and Collections.sort is stable, so they
                        // keep the order of getInstalledPackages.
                        AppMemory appMemory = new AppMemory(image, name, 0L, packages.packageName);
                        appMemoryList.add(appMemory);
                        publishProgress(appMemory);
                    }
                } else {
                    List<String> packageList = new ArrayList<>();
                    long checkTime = Calendar.getInstance().getTimeInMillis();
                    // The window is the last hour, beginning 3,600,000 ms before now, queried in
                    // daily buckets.
                    long beginCheckTime = Calendar.getInstance().getTimeInMillis() - TimeUnit.HOURS.toMillis(1);
                    UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(USAGE_STATS_SERVICE);
                    // An empty or null result leaves the list empty.
                    List<UsageStats> statsList = Objects.requireNonNull(mUsageStatsManager).queryUsageStats(UsageStatsManager.INTERVAL_DAILY, beginCheckTime, checkTime);
                    if (statsList != null && !statsList.isEmpty()) {
                        for (UsageStats usageStats : statsList) {
                            if (isCancelled()) {
                                break;
                            }

                            // Skips this app's own package as well as system packages.
                            if (usageStats == null || BuildConfig.APPLICATION_ID.equals(usageStats.getPackageName()) || filterApps.contains(usageStats.getPackageName())) {
                                continue;
                            }

                            ApplicationInfo info = DeviceUtils.getAppInfo(context, usageStats.getPackageName());
                            if (info == null || !DeviceUtils.isNonSystemApp(info)) {
                                continue;
                            }

                            String name = DeviceUtils.getAppLabel(context, usageStats.getPackageName());
                            Drawable image = DeviceUtils.getAppIcon(context, usageStats.getPackageName());

                            // Several UsageStats entries can name the same app, so deduplicating
                            // by label measures each app once.
                            if (!packageList.contains(name)) {
                                packageList.add(name);
                                // Apps the system marks inactive are left out.
                                if (!mUsageStatsManager.isAppInactive(usageStats.getPackageName())) {
                                    try {
                                        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                                        if (storageStatsManager != null) {
                                            // The size here is the app's bytes in storage, not
                                            // memory; any exception from this query leaves the app
                                            // out.
                                            StorageStats stats = storageStatsManager.queryStatsForUid(info.storageUuid, info.uid);
                                            AppMemory appMemory = new AppMemory(image, name, stats.getAppBytes(), usageStats.getPackageName());
                                            appMemoryList.add(appMemory);
                                            publishProgress(appMemory);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    }
                }
            }

            try {
                // Largest first: sizes 5, 20 and 0 become 20, 5 and 0; Long.compare avoids the
                // overflow that subtracting could cause.
                Collections.sort(appMemoryList, (o1, o2) -> Long.compare(o2.getSize(), o1.getSize()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Delivered to onPostExecute on the main thread unless the task was cancelled.
            return appMemoryList;
        }

        /**
         * Posts the Boost {@code value}.
         *
         * @param appMemory The value.
         */
        @Override
        public void onProgressUpdate(AppMemory... appMemory) {
            // publishProgress is always called with one item, so only the first element is read.
            if (listener != null && appMemory[0] != null) {
                listener.onProgress(BoostService.this, appMemory[0]);
            }
        }

        /**
         * Notifies the listener that boosting has started.
         */
        @Override
        public void onPreExecute() {
            if (listener != null) {
                listener.onStart(BoostService.this);
            }
        }

        /**
         * Delivers the result to the listener.
         *
         * @param appMemoryList The value.
         */
        @Override
        public void onPostExecute(List<AppMemory> appMemoryList) {
            if (listener != null) {
                listener.onFinish(BoostService.this, appMemoryList);
            }
        }
    }

    /**
     * The listener of the older screens (cooler, phone boost, power saving, battery saver), which
     * scan with scanRunProcess and stop the checked apps with killAllProcess. May be null.
     */
    public OnProcessActionListener onActionListener;

    /**
     * Replaces any earlier listener; null silences the scan and kill callbacks.
     */
    public void setOnActionListener(OnProcessActionListener listener) {
        this.onActionListener = listener;
    }

    /**
     * Lists the running user apps as startBoost does, and hands them to the older listener as
     * PhoneBoostItem rows, each checked.
     */
    public void scanRunProcess() {
        // Reuses BoostTask's doInBackground but overrides all three main-thread hooks, so
        // BoostListener gets no calls during this scan.
        new BoostTask() {
            @Override
            public void onPreExecute() {
                if (onActionListener != null) {
                    onActionListener.onBoostScanStarted(BoostService.this);
                }
            }

            @Override
            public void onProgressUpdate(AppMemory... appMemory) {
                if (onActionListener != null && appMemory[0] != null) {
                    // Each item is reported in discovery order, before the final sort.
                    onActionListener.onBoostScanProgressUpdated(BoostService.this, toBoostItem(appMemory[0]));
                }
            }

            @Override
            public void onPostExecute(List<AppMemory> appMemoryList) {
                if (onActionListener != null) {
                    List<PhoneBoostItem> items = new ArrayList<>();
                    // The list arrives already sorted, and the loop keeps that order.
                    for (AppMemory appMemory : appMemoryList) {
                        items.add(toBoostItem(appMemory));
                    }
                    onActionListener.onBoostScanCompleted(BoostService.this, items);
                }
            }
        }.execute();
    }

    private static PhoneBoostItem toBoostItem(AppMemory appMemory) {
        // Copies icon, name, size and package name in the order PhoneBoostItem's constructor takes
        // them.
        return new PhoneBoostItem(appMemory.getIcon(), appMemory.getName(), appMemory.getSize(), appMemory.getPackageName());
    }

    /**
     * Stops the background processes of the checked apps in {@code items}, off the main thread.
     * From Android 14 the system lets an app stop only its own processes, so others keep running.
     */
    public void killAllProcess(List<PhoneBoostItem> items) {
        // Copying the list shields the loop from later changes to the caller's list, but the items
        // are shared, so isChecked is read when the task runs.
        new KillTask(new ArrayList<>(items)).execute();
    }

    /**
     * Kills the checked packages and reports start and end to the older listener.
     */
    @SuppressLint("StaticFieldLeak")
    public class KillTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * The copy made in killAllProcess.
         */
        private final List<PhoneBoostItem> items;

        KillTask(List<PhoneBoostItem> items) {
            this.items = items;
        }

        @Override
        public void onPreExecute() {
            if (onActionListener != null) {
                onActionListener.onBoostCleanStarted(BoostService.this);
            }
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // One exception ends the loop, leaving later items untouched and making the result
            // false.
            try {
                for (PhoneBoostItem item : items) {
                    if (item.isChecked()) {
                        // Needs the KILL_BACKGROUND_PROCESSES permission; without it the call
                        // throws SecurityException, which the catch turns into false.
                        activityManager.killBackgroundProcesses(item.getPackageName());
                    }
                }
                // True means the loop ran without an exception, not that any process actually
                // stopped.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (onActionListener != null) {
                // The Boolean is never null here because doInBackground returns only true or
                // false.
                onActionListener.onBoostCleanCompleted(BoostService.this, result);
            }
        }
    }

    /**
     * The binder the older screens cast to; it is the same binder as LocalBinder.
     */
    public class ProcessServiceBinder extends LocalBinder {
    }

    /**
     * The older screens' callbacks: the scan's start, each app found and the full list, then the
     * start and end of stopping the checked apps.
     */
    public interface OnProcessActionListener {
        /**
         * Called from the scan task's onPreExecute, before any item arrives.
         */
        void onBoostScanStarted(Context context);

        /**
         * Called once per app found, on the main thread, in discovery order.
         */
        void onBoostScanProgressUpdated(Context context, PhoneBoostItem item);

        /**
         * Gets every item, largest size first.
         */
        void onBoostScanCompleted(Context context, List<PhoneBoostItem> items);

        /**
         * Called before the kill loop starts.
         */
        void onBoostCleanStarted(Context context);

        /**
         * True if every checked package was passed to killBackgroundProcesses without an
         * exception.
         */
        void onBoostCleanCompleted(Context context, boolean result);
    }
}
