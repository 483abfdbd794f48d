/*
 * Runs a one-off scan of app caches. start reports onBegin, then runs scan on an io thread through
 * an Observable that fills the shared items list, sorts it and completes. The main-thread observer
 * then hands that list to onScanFinished, or reports onCancel if scan throws. When Android/data
 * cannot be listed, scan switches to StorageStatsManager to find cache sizes.
 */
package unnamed;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Builds the app-cache group of the junk list: the cache folder of each installed app under
 * external Android/data, largest first. Where that folder cannot be listed (Android 11 and
 * later), each launchable app whose cache StorageStatsManager reports is listed as an app row
 * instead, for the user to clear from its details page.
 */
public class JunkScanTask {

    private final JunkScanCallback callback;
    private final Context context;
    /**
     * Written only by the scanning thread. Its whole contents reach onScanFinished after
     * onComplete has hopped to the main thread.
     */
    private final List<JunkItem> items = new ArrayList<>();

    public JunkScanTask(JunkScanCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /** Starts the scan on an io thread; the subscription is released with the screen. */
    public void start() {
        // Runs on the caller's thread before subscribing, so it comes before every onScanPath.
        callback.onBegin();
        ResourceReleaser.add(Observable.<Boolean>create(this::scan)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    // The emitted value carries nothing; results travel through items.
                    @Override
                    public void onNext(Boolean done) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown inside scan or scanStorageStats ends here, and the
                        // partly filled list is not delivered.
                        callback.onCancel();
                    }

                    @Override
                    public void onComplete() {
                        callback.onScanFinished(items);
                    }
                }));
    }

    /**
     * listFiles returns null when the folder cannot be read, which picks the StorageStatsManager
     * path on API 26 and later. Below that, an empty list completes.
     */
    private void scan(ObservableEmitter<Boolean> emitter) {
        File dataDir = new File(Environment.getExternalStorageDirectory(), "Android/data");
        File[] appDirs = dataDir.listFiles();
        if (appDirs != null) {
            for (File appDir : appDirs) {
                // Checked before each folder, so disposing stops the walk. Returning here skips
                // onComplete, so neither finishing callback fires.
                if (emitter.isDisposed()) {
                    return;
                }
                String packageName = appDir.getName();
                // Skips this app's own folder and any folder name that matches no installed
                // package.
                if (packageName.equals(context.getPackageName())
                        || DeviceUtils.getAppInfo(context, packageName) == null) {
                    continue;
                }
                File cacheDir = new File(appDir, "cache");
                callback.onScanPath(cacheDir.getAbsolutePath());
                long size = sizeOf(cacheDir);
                // A missing or empty cache folder gives 0 and adds no row.
                if (size > 0) {
                    List<String> paths = new ArrayList<>();
                    paths.add(cacheDir.getAbsolutePath());
                    items.add(new JunkItem(DeviceUtils.getAppIcon(context, packageName),
                            DeviceUtils.getAppLabel(context, packageName), size, paths,
                            packageName, false));
                    callback.onCacheSizeFound(size);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            scanStorageStats(emitter);
        }
        // Sorts largest first: sizes 5, 20 and 1 MB become 20, 5, 1. Long.compare avoids the
        // overflow a subtraction could cause.
        Collections.sort(items, (a, b) -> Long.compare(b.getSize(), a.getSize()));
        if (!emitter.isDisposed()) {
            emitter.onNext(true);
            emitter.onComplete();
        }
    }

    private void scanStorageStats(ObservableEmitter<Boolean> emitter) {
        PackageManager pm = context.getPackageManager();
        StorageStatsManager stats =
                (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // A null service ends the loop before any row is added.
            if (emitter.isDisposed() || stats == null) {
                return;
            }
            String packageName = info.packageName;
            // Keeps only apps that have a launch intent.
            if (packageName.equals(context.getPackageName())
                    || pm.getLaunchIntentForPackage(packageName) == null) {
                continue;
            }
            try {
                callback.onScanPath(packageName);
                long size = stats.queryStatsForUid(info.storageUuid, info.uid).getCacheBytes();
                if (size > 0) {
                    items.add(new JunkItem(DeviceUtils.getAppIcon(context, packageName),
                            DeviceUtils.getAppLabel(context, packageName), size,
                            new ArrayList<>(), packageName, true));
                    callback.onCacheSizeFound(size);
                }
            } catch (Exception e) {
                // no usage access, or the app went away: it is left out
            }
        }
    }

    /** Sum of the lengths of the files below {@code file}. */
    public static long sizeOf(File file) {
        // A missing path is neither a file nor listable, so it counts 0. A folder holding 3- and
        // 4-byte files plus a subfolder with a 5-byte file gives 12.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
