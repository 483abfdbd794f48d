/*
 * A bound service that finds apps with cached data and clears caches, reporting each stage to one
 * OnActionListener. onCreate looks up getPackageSizeInfo and freeStorageAndNotify on the
 * PackageManager by reflection, and the two AsyncTasks call them. scanCache and cleanCache each
 * set a busy flag, and the task's onPostExecute reports the result and resets that flag. The scan
 * waits on a latch counted down once per package. The clean asks the system to free storage,
 * deletes external app cache folders outside an exclusion list, waits for the system callback, and
 * then stops the service. Clients reach the instance through CleanServiceBinder.
 */
package com.galroro.fourgbrammemorybooster.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.tools.junkclean.bean.SysCacheItem;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CleanService extends Service {
    /**
     * The same binder is returned for every bind. Its getService hands the live service object to
     * the client.
     */
    private final CleanServiceBinder binder = new CleanServiceBinder();
    private Context context;
    private PackageManager packageManager;
    /**
     * Stays null if the reflection lookup fails. The scan's invoke then throws inside its try, and
     * the catch counts the latch down for that package.
     */
    private Method packageSizeInfoMethod;
    /**
     * Stays null if the lookup fails. The clean task's invoke then throws, and its catch releases
     * the latch.
     */
    private Method freeStorageMethod;
    /**
     * Set in scanCache and cleared in the scan's onPostExecute, so it stays true while the
     * listener's completion callback runs.
     */
    private boolean scanning = false;
    private boolean cleaning = false;
    private OnActionListener listener;

    private static boolean hasClearCachePermission(final Context context) {
        return CleanService.checkPermission(context, Manifest.permission.CLEAR_APP_CACHE);
    }

    private static boolean checkPermission(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it. Work
        // only begins through the bound methods.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        this.context = getApplicationContext();
        this.packageManager = this.context.getPackageManager();

        if (this.packageManager != null) {
            try {
                // The lookups use the runtime PackageManager class. If the first lookup throws,
                // the second is never attempted.
                this.packageSizeInfoMethod = this.packageManager.getClass().getMethod("getPackageSizeInfo",
                        String.class, IPackageStatsObserver.class);
                this.freeStorageMethod = this.packageManager.getClass().getMethod("freeStorageAndNotify",
                        long.class, IPackageDataObserver.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public boolean isScanning() {
        return this.scanning;
    }

    public boolean isCleaning() {
        return this.cleaning;
    }

    /**
     * The flag is set before the task is queued, so isScanning reads true from this call onward.
     */
    public void scanCache() {
        this.scanning = true;
        new CacheScanTask().execute();
    }

    /**
     * excludedPkgs reaches the task as params[0]. A null or empty list means every app's external
     * cache folder is deleted.
     */
    public void cleanCache(List<String> excludedPkgs) {
        this.cleaning = true;
        new CacheCleanTask().execute(excludedPkgs);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * AsyncTask delivers every callback here on the main thread. A scan delivers one progress call
     * per app found, then one completion call with the full list.
     */
    public interface OnActionListener {
        void onCleanerScanStarted(Context context);

        void onCleanerScanProgressUpdated(Context context, SysCacheItem item);

        void onCleanerScanCompleted(Context context, List<SysCacheItem> result);

        void onCleanerCleanStarted(Context context);

        void onCleanerCleanCompleted(Context context, boolean result);
    }

    @SuppressLint("StaticFieldLeak")
    private class CacheScanTask extends AsyncTask<Void, SysCacheItem, List<SysCacheItem>> {

        @Override
        protected List<SysCacheItem> doInBackground(final Void... params) {
            final List<String> packageNames = new ArrayList<>();

            // Only this app's own package is listed, so its own cache is never reported by the
            // scan.
            packageNames.add(CleanService.this.context.getPackageName());

            if (CleanService.this.packageManager == null) {
                CleanService.this.packageManager = CleanService.this.context.getPackageManager();
            }

            final List<ApplicationInfo> packages = CleanService.this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            // The latch starts at the number of installed packages, and each package must count it
            // down once, through its callback or its catch. With 120 packages, await returns after
            // 120 countdowns.
            final CountDownLatch latch = new CountDownLatch(packages.size());
            final List<SysCacheItem> cacheItems = new ArrayList<>();

            if (packages.size() > 0) {
                for (ApplicationInfo pkgInfo : packages) {
                    if (this.isCancelled())
                        break;

                    if (pkgInfo != null) {
                        try {
                            CleanService.this.packageSizeInfoMethod.invoke(CleanService.this.packageManager, pkgInfo.packageName,
                                    new IPackageStatsObserver.Stub() {
                                        @Override
                                        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                                            // Stats callbacks arrive on binder threads, so
                                            // additions to the shared list are synchronized on it.
                                            synchronized (cacheItems) {
                                                if (succeeded && stats.cacheSize > 0) {
                                                    String packageName = stats.packageName;
                                                    // A package that no longer resolves to an
                                                    // ApplicationInfo is dropped, even when it has
                                                    // cache.
                                                    if (!packageNames.contains(packageName) && Utility.getApplicationInfo(context, packageName) != null) {
                                                        SysCacheItem item = new SysCacheItem(
                                                                packageName,
                                                                Utility.getAppName(context, packageName),
                                                                Utility.getAppIcon(context, packageName),
                                                                stats.cacheSize);
                                                        cacheItems.add(item);
                                                        // publishProgress hands the item to onProgressUpdate
                                                        // on the main thread while the scan continues.
                                                        CacheScanTask.this.publishProgress(item);
                                                    }
                                                }
                                            }

                                            // The countdown comes after the item is recorded, so
                                            // every item is already in the list when await
                                            // returns.
                                            synchronized (latch) {
                                                latch.countDown();
                                            }
                                        }
                                    });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // no callback will arrive for this package
                            synchronized (latch) {
                                latch.countDown();
                            }
                        }
                    }
                }

                try {
                    latch.await();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The result is returned as a copy of the list the callbacks filled.
            return new ArrayList<>(cacheItems);
        }

        @Override
        protected void onProgressUpdate(SysCacheItem... items) {
            // publishProgress is always called with a single item, so only the first element is
            // read.
            if (CleanService.this.listener != null && items[0] != null) {
                CleanService.this.listener.onCleanerScanProgressUpdated(CleanService.this, items[0]);
            }
        }

        @Override
        protected void onPostExecute(List<SysCacheItem> result) {
            if (CleanService.this.listener != null) {
                CleanService.this.listener.onCleanerScanCompleted(CleanService.this, result);
            }

            CleanService.this.scanning = false;
        }

        @Override
        protected void onPreExecute() {
            if (CleanService.this.listener != null) {
                CleanService.this.listener.onCleanerScanStarted(CleanService.this);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CacheCleanTask extends AsyncTask<List<String>, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final List<String>... params) {
            // The latch is released by exactly one of three paths: the freeStorageAndNotify
            // callback, the catch after a failed invoke, or the branch for a missing permission.
            final CountDownLatch latch = new CountDownLatch(1);
            final StatFs stats = new StatFs(Environment.getDataDirectory().getAbsolutePath());

            if (CleanService.hasClearCachePermission(CleanService.this)) {
                long blockCount;
                long blockSize;

                // Before Jelly Bean MR2 only the int getters exist, so the long getters are used
                // only from that level on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    blockCount = stats.getBlockCount();
                    blockSize = stats.getBlockSize();
                } else {
                    blockCount = stats.getBlockCountLong();
                    blockSize = stats.getBlockSizeLong();
                }

                // The request is the data partition's whole size. For example, 1,000,000 blocks of
                // 4096 bytes gives 4,096,000,000 bytes, more than can ever be free on that
                // partition.
                long totalBytes = blockCount * blockSize;

                try {
                    if (CleanService.this.packageManager != null) {
                        CleanService.this.freeStorageMethod.invoke(CleanService.this.packageManager, totalBytes,
                                new IPackageDataObserver.Stub() {
                                    @Override
                                    public void onRemoveCompleted(final String packageName, final boolean succeeded) {
                                        latch.countDown();
                                    }
                                });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    latch.countDown();
                }
            } else {
                latch.countDown();
            }

            // The external deletion runs while the freeStorageAndNotify request is still pending.
            // The task waits for that callback only afterwards.
            if (this.isExternalStorageMounted()) {
                final File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data");
                // The template inserts the folder name. For example, com.example.app becomes
                // <storage>/Android/data/com.example.app/cache.
                final String cacheDirStr = cacheDir.getAbsolutePath() + "/%s/cache";
                if (cacheDir.isDirectory()) {
                    File[] dirs = cacheDir.listFiles();
                    if (dirs != null && dirs.length > 0) {
                        for (File dir : dirs) {
                            if (dir != null) {
                                // Folder names are compared with the excluded package names, so an
                                // excluded app keeps its cache folder.
                                if (params[0] != null && params[0].size() > 0) {
                                    if (!params[0].contains(dir.getName())) {
                                        deleteRecursive(new File(String.format(cacheDirStr, dir.getName())), true);
                                    }
                                } else {
                                    deleteRecursive(new File(String.format(cacheDirStr, dir.getName())), true);
                                }
                            }
                        }
                    }
                }
            }

            try {
                // An interruption while waiting makes the task report false.
                latch.await();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

            // True only means the latch was released. The results of the deletions are not
            // checked.
            return true;
        }

        /**
         * Depth first, deleteRecursive deletes the children before the folder itself. A root that
         * is missing or is not a directory is left alone and counts as success. It returns false
         * only when external storage stops being mounted, which ends the walk at every level. The
         * result of each delete call is ignored.
         */
        private boolean deleteRecursive(File dir, boolean isRoot) {
            if (!this.isExternalStorageMounted()) {
                return false;
            }

            if (dir != null && dir.exists() && (!isRoot || dir.isDirectory())) {
                if (dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (file != null) {
                                if (!deleteRecursive(file, false)) {
                                    return false;
                                }
                            }
                        }
                    }
                }

                dir.delete();
            }

            return true;
        }

        private boolean isExternalStorageMounted() {
            String state = Environment.getExternalStorageState();
            // Only MEDIA_MOUNTED counts, so storage mounted read-only is treated as unmounted.
            return state.equals(Environment.MEDIA_MOUNTED);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (CleanService.this.listener != null) {
                CleanService.this.listener.onCleanerCleanCompleted(CleanService.this, result);
            }

            // The service is stopped after every clean. The busy flag is reset after the listener
            // has already been told the result.
            CleanService.this.stopSelf();
            CleanService.this.cleaning = false;
        }

        @Override
        protected void onPreExecute() {
            if (CleanService.this.listener != null) {
                CleanService.this.listener.onCleanerCleanStarted(CleanService.this);
            }
        }
    }

    public class CleanServiceBinder extends Binder {
        /**
         * Gives a locally bound client the service instance directly.
         */
        public CleanService getService() {
            return CleanService.this;
        }
    }
}
