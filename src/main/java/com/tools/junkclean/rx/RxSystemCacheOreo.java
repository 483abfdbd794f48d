/*
 * Builds a per-app list of cache sizes from StorageStatsManager queries. scanSystemCache runs
 * collectSystemCache on an io thread. For each installed app that has a launch intent, it queries
 * storage stats by the app's storage UUID and uid, reports the cache bytes through onProgress and
 * adds a JunkChild to junkChildren. The list is sorted largest first, and the observer passes it
 * to onFinish on both completion and error. Disposal is checked before the loop, at each app and
 * after sorting.
 */
package com.tools.junkclean.rx;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import unnamed.ResourceReleaser;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.tools.junkclean.bean.JunkChild;
import com.tools.junkclean.callback.IScanCallBack;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RxSystemCacheOreo {


    private final IScanCallBack callBack;
    private final Context context;
    /**
     * Written on the io thread and read by the main-thread observer; it is not cleared between
     * scans.
     */
    private List<JunkChild> junkChildren;

    public RxSystemCacheOreo(IScanCallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
        this.junkChildren = new ArrayList<>();
    }


    // Sorts by junk size, largest first
    private static int compareByJunkSize(JunkChild a, JunkChild b) {
        return Long.compare(b.getJunkMemory(), a.getJunkMemory());
    }

    private void collectSystemCache(ObservableEmitter<Boolean> emitter) {
        if (emitter.isDisposed()) {
            callBack.onCancel();
            return;
        }

        if (!emitter.isDisposed()) {
            callBack.onBegin();

            PackageManager packageManager = context.getPackageManager();
            // Flags 0 is used because only basic ApplicationInfo fields are read here.
            List<ApplicationInfo> applicationInfoList = packageManager.getInstalledApplications(0);

            // This return skips the emits below, so neither onComplete nor onError reaches the
            // observer in that case.
            if (applicationInfoList == null) return;

            for (ApplicationInfo packageInfo : applicationInfoList) {
                if (emitter.isDisposed()) {
                    callBack.onCancel();
                    break;
                }

                if (packageInfo == null) continue;
                String packageName = packageInfo.packageName;

                // Skips blank names, this app itself and packages with no launch intent, so only
                // launchable apps are listed.
                if (packageName.equals("") || packageName.equals(" ")
                        || packageName.equals(context.getPackageName())
                        || packageManager.getLaunchIntentForPackage(packageName) == null)
                    continue;

                long appSize = 0L;
                // Below O, appSize stays 0 and no entry is added, because StorageStatsManager
                // exists only from O.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                    StorageStats storageStats;
                    if (storageStatsManager != null) {
                        try {
                            ApplicationInfo applicationInfo = Utility.getApplicationInfo(context, packageName);
                            if (applicationInfo != null) {

                                // Stats are looked up per uid and storage volume, so packages that
                                // share a uid each report the same combined figure.
                                storageStats = storageStatsManager.queryStatsForUid(applicationInfo.storageUuid, applicationInfo.uid);
                                appSize = storageStats.getCacheBytes();
                                // Every app that is queried successfully is reported and listed,
                                // including apps with 0 cache bytes.
                                callBack.onProgress(appSize);

                                junkChildren.add(new JunkChild(Utility.getAppIcon(context, packageName),
                                        Utility.getAppName(context, packageName),
                                        appSize, packageName, true
                                ));
                            }

                        } catch (Exception e) {
                            // A failed query affects only the current app; the loop moves on to
                            // the next package.
                            e.printStackTrace();
                        }
                    }

                }


            }

            // Sorting happens before the final disposal check, so a cancelled scan still leaves an
            // ordered partial list.
            Collections.sort(junkChildren, (a, b) -> compareByJunkSize(a, b));
            if (emitter.isDisposed()) {
                callBack.onCancel();
                return;
            }
        }


        if (!emitter.isDisposed()) emitter.onNext(true);
        if (!emitter.isDisposed()) emitter.onComplete();
    }

    public void scanSystemCache() {
        // Queries run on Schedulers.io, and onFinish is called on the main thread with the shared
        // list.
        ResourceReleaser.add(Observable.<Boolean>create(emitter -> collectSystemCache(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(@NonNull Boolean result) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callBack.onFinish(junkChildren);
                    }

                    @Override
                    public void onComplete() {
                        callBack.onFinish(junkChildren);
                    }
                }));
    }

}
