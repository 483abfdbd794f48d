/*
 * Scans each app folder under external storage's Android/data directory for cache data and turns
 * what it finds into JunkChild entries. scanAppCache runs collectAppCache on an RxJava io thread
 * and observes the result on the Android main thread. collectAppCache calls onBegin, then calls
 * onProgress once per app that has junk, sorts the shared junkChildren list by size, and emits one
 * value followed by completion. The observer passes that same list to onFinish on both completion
 * and error, so a failure still delivers whatever was gathered. The subscription is handed to
 * DisposableManager.add, and the scan checks for disposal between apps.
 */
package com.tools.junkclean.rx;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.rx.DisposableManager;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.tools.junkclean.bean.CommonPathSize;
import com.tools.junkclean.bean.JunkChild;
import com.tools.junkclean.callback.IScanCallBack;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RxAppCache {

    private final IScanCallBack callBack;
    /**
     * Filled by collectAppCache on the io thread and read in the main-thread observer callbacks;
     * it is never cleared, so a second scanAppCache call on the same instance appends to the
     * earlier entries.
     */
    private List<JunkChild> junkChildren;
    private final Context context;


    public RxAppCache(IScanCallBack scanCallBack, Context context) {
        this.callBack = scanCallBack;
        this.context = context;
        this.junkChildren = new ArrayList<>();
    }

    /**
     * Recursively sums the byte lengths of every regular file below dir, descending into
     * subfolders. It returns 0 when listFiles gives null or an empty array; for example, a folder
     * holding a 4096-byte file and a subfolder with a 6144-byte file yields 10240.
     */
    private long calculateDirSize(File dir) {
        long result = 0;
        File[] fileList = dir.listFiles();
        if (fileList == null || fileList.length <= 0) return 0;

        for (File aFileList : fileList) {
            if (aFileList != null && aFileList.isDirectory()) {
                result += calculateDirSize(aFileList);
            } else if (aFileList != null && aFileList.isFile()) {
                result += aFileList.length();
            }
        }

        return result;
    }

    // Sorts by junk size, largest first
    private static int compareByJunkSize(JunkChild a, JunkChild b) {
        // The arguments are swapped into Long.compare: for a=200 and b=500 it returns compare(500,
        // 200)=1, so 500 sorts ahead of 200.
        return Long.compare(b.getJunkMemory(), a.getJunkMemory());
    }

    /**
     * Runs on the io thread. If the subscriber is already disposed, it calls onCancel and returns
     * without calling onBegin.
     */
    private void collectAppCache(ObservableEmitter<Boolean> emitter) {
        if (emitter.isDisposed()) {
            callBack.onCancel();
            return;
        }

        if (!emitter.isDisposed()) {
            callBack.onBegin();

            // Packages excluded from the scan: this fixed list plus this app's own package name,
            // so the app never reports its own data.
            String[] ignoredPackages = new String[]{"com.facebook.katana", "com.facebook.orca",
                    "com.whatsapp", "com.instagram.android"};
            List<String> ignoredPackageList = new ArrayList<>(Arrays.asList(ignoredPackages));
            ignoredPackageList.add(context.getPackageName());

            // Subfolder names under files/ that count as junk. They are matched against the
            // lowercased folder name, so only lowercase entries in the resource array can ever
            // match.
            String[] genericFiles = context.getResources().getStringArray(R.array.generic_files_array);
            ArrayList<String> genericSubDirsList = new ArrayList<>(Arrays.asList(genericFiles));

            // Each child of Android/data is treated as one app's folder, named by its package.
            File externalAppDataDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/");

            if (externalAppDataDir.exists()) {
                File[] appDirs = externalAppDataDir.listFiles();
                if (appDirs != null && appDirs.length > 0) {
                    for (File dataLocalPackageDir : appDirs) {
                        // Checked before each app folder, so a cancel stops the walk at the next
                        // app; the sort below still runs on what was collected so far.
                        if (emitter.isDisposed()) {
                            callBack.onCancel();
                            break;
                        }
                        // The running total for this app only; it is reset for each folder.
                        long junkSize = 0;

                        if (dataLocalPackageDir != null && dataLocalPackageDir.isDirectory()) {

                            final String packageName = dataLocalPackageDir.getName();

                            // Skips empty names, single-space names and ignored packages.
                            if (packageName.equals("") || packageName.equals(" ") || ignoredPackageList.contains(packageName)) {
                                continue;
                            }

                            final List<CommonPathSize> junkDirAndSize = new ArrayList<>();
                            // The whole cache/ folder counts as junk whenever its size is nonzero.
                            final File dirCache = new File(dataLocalPackageDir.getAbsolutePath() + "/cache/");

                            if (dirCache.exists()) {
                                long cache = calculateDirSize(dirCache);

                                if (cache != 0) {
                                    junkDirAndSize.add(new CommonPathSize(dirCache.getAbsolutePath(), cache));
                                    junkSize += cache;
                                }

                            }

                            // Inside files/, only direct subfolders whose names are in the generic
                            // list count; loose files directly in files/ are never counted.
                            final File dirFile = new File(dataLocalPackageDir.getAbsolutePath() + "/files/");

                            if (dirFile.exists()) {
                                File[] dirFiles = dirFile.listFiles();
                                if (dirFiles != null && dirFiles.length > 0) {
                                    for (File child : dirFiles) {
                                        if (child != null && child.isDirectory() && genericSubDirsList.contains(child.getName().toLowerCase())) {
                                            long size = calculateDirSize(child);
                                            if (size != 0) {

                                                junkDirAndSize.add(new CommonPathSize(child.getAbsolutePath(), size));
                                                junkSize += size;
                                            }
                                        }
                                    }
                                }
                            }


                            // An app gets an entry only when at least one nonzero junk folder was
                            // found and Utility.getApplicationInfo returns non-null for its
                            // package.
                            if (junkDirAndSize.size() > 0 && Utility.getApplicationInfo(context, packageName) != null) {
                                JunkChild junkChild = new JunkChild(Utility.getAppIcon(context, packageName),
                                        Utility.getAppName(context, packageName),
                                        junkSize, packageName, junkDirAndSize
                                );


                                junkChildren.add(junkChild);
                                // onProgress receives this app's own total, not a running sum. For
                                // example, a 3 MB cache folder plus a 1 MB generic folder reports
                                // 4 MB.
                                callBack.onProgress(junkSize);
                            }
                        }
                    }
                }
            }

            Collections.sort(junkChildren, (a, b) -> compareByJunkSize(a, b));
        }

        // Each emit is guarded because the subscriber may dispose while the scan is running.
        if (!emitter.isDisposed()) emitter.onNext(true);
        if (!emitter.isDisposed()) emitter.onComplete();

    }

    public void scanAppCache() {
        // File walking runs on Schedulers.io, off the main thread; the observer callbacks below
        // run on the main thread.
        DisposableManager.add(Observable.<Boolean>create(emitter -> collectAppCache(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(@NonNull Boolean result) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error still hands over the partial list instead of a separate failure
                        // signal.
                        callBack.onFinish(junkChildren);
                    }

                    @Override
                    public void onComplete() {
                        callBack.onFinish(junkChildren);

                    }


                }));
    }

}
