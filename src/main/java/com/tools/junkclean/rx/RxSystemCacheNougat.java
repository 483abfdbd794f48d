/*
 * Reports each installed app's cache size by calling PackageManager.getPackageSizeInfo through
 * reflection, without keeping a per-app list. scanSystemCache runs collectSystemCache on an io
 * thread. For every installed application it starts an asynchronous stats request, and each
 * observer callback may report the cache size through onProgress and then counts down a latch
 * sized to the number of apps. The io thread blocks on that latch before emitting. The caller gets
 * onFinish(true) on completion and onFinish(false) on error.
 */
package com.tools.junkclean.rx;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import androidx.annotation.NonNull;

import com.galroro.fourgbrammemorybooster.callback.IBackgroundScanCallBack;
import unnamed.ResourceReleaser;
import com.galroro.fourgbrammemorybooster.utility.Utility;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class RxSystemCacheNougat {

    private PackageManager packageManager;
    /**
     * Set by the reflective lookup at the start of each scan; it is later invoked once per
     * application.
     */
    private Method packageSizeInfoMethod;
    private final Context context;
    private final IBackgroundScanCallBack callBack;

    public RxSystemCacheNougat(IBackgroundScanCallBack callBack, Context context) {

        this.callBack = callBack;
        this.context = context;

    }

    private void collectSystemCache(ObservableEmitter<Boolean> emitter) {
        if (emitter.isDisposed()) {
            callBack.onCancel();
            return;
        }

        if (!emitter.isDisposed()) {
            callBack.onBegin();
            packageManager = context.getPackageManager();

            if (packageManager != null) {
                // Lookup failures are only logged, and packageSizeInfoMethod keeps whatever value
                // it held before.
                try {
                    // Hidden API, reached through reflection
                    packageSizeInfoMethod = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only this app is excluded. The check happens inside the stats callback, so its stats
            // are still requested.
            final ArrayList<String> ignoredPackages = new ArrayList<>();
            ignoredPackages.add(context.getPackageName());

            List<ApplicationInfo> applicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            // Starts with one count per installed application. A callback that finishes normally
            // and a failed invoke each count it down once, and await below returns when the count
            // reaches zero.
            CountDownLatch latch = new CountDownLatch(applicationInfoList.size());
            // Guards the callback bodies so that onProgress calls from concurrent stats callbacks
            // do not overlap.
            final Object lock = new ArrayList<>();
            if (applicationInfoList.size() > 0) {
                for (ApplicationInfo packageInfo : applicationInfoList) {
                    if (emitter.isDisposed()) {
                        callBack.onCancel();
                        break;
                    }

                    if (packageInfo != null) {
                        try {
                            // invoke only starts the request; onGetStatsCompleted runs later with
                            // that package's stats.
                            packageSizeInfoMethod.invoke(packageManager, packageInfo.packageName, new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(PackageStats packageStats, boolean b) {
                                    synchronized (lock) {
                                        if (emitter.isDisposed()) {
                                            callBack.onCancel();
                                            return;
                                        }

                                        // A failed query (b false) or a zero cache size counts
                                        // down without reporting anything.
                                        if (!b || packageStats.cacheSize <= 0) {
                                            latch.countDown();
                                            return;
                                        }

                                        // Reports only when the package isn't ignored and
                                        // Utility.getApplicationInfo finds it. onProgress gets
                                        // this app's cacheSize alone, for example 2 MB for an app
                                        // holding 2 MB of cache.
                                        if (!ignoredPackages.contains(packageStats.packageName) &&
                                                Utility.getApplicationInfo(context, packageStats.packageName) != null) {
                                            callBack.onProgress(packageStats.cacheSize);

                                        }
                                    }
                                    // Counts down after leaving the lock, once for each answered
                                    // request.
                                    synchronized (latch) {
                                        latch.countDown();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // When invoke throws, no callback will arrive, so the latch is counted
                            // down here for that app.
                            latch.countDown();
                        }
                    }

                }

                try {
                    // Keeps onNext and onComplete from being emitted before the outstanding
                    // callbacks have counted down.
                    latch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!emitter.isDisposed()) emitter.onNext(true);
        if (!emitter.isDisposed()) emitter.onComplete();

    }

    public void scanSystemCache() {
        // The subscription is passed to ResourceReleaser.add. Completion maps to onFinish(true)
        // and errors map to onFinish(false) on the main thread.
        ResourceReleaser.add(Observable.<Boolean>create(emitter -> collectSystemCache(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(@NonNull Boolean result) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callBack.onFinish(false);
                    }

                    @Override
                    public void onComplete() {
                        callBack.onFinish(true);
                    }
                }));
    }


}
