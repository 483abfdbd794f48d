/*
 * Measures cache-like data of each app folder under external Android/data and reports one total
 * per app through IScanCallBack.onProgress. For each app it sums its cache/ folder and those
 * folders under files/ whose lowercased name appears in R.array.generic_files_array. It skips a
 * fixed list of package names plus this app's own. scanAppCache runs scanCacheDirs on an io
 * thread: onBegin, the per-app progress calls and onCancel fire there. onFinish(null) arrives on
 * the main thread after completion or error.
 */
package com.tools.junkclean.background;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.rx.DisposableManager;
import com.tools.junkclean.bean.CommonPathSize;
import com.tools.junkclean.callback.IScanCallBack;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RxAppCacheBack {
    private final Context context;
    private final IScanCallBack callback;

    public RxAppCacheBack(IScanCallBack callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Recursively adds up regular file lengths; a folder whose listing is null or empty
     * contributes 0.
     */
    private long computeDirSize(File dir) {
        File[] files = dir.listFiles();
        long size = 0L;
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null && file.isDirectory()) {
                    size += computeDirSize(file);
                } else if (file != null && file.isFile()) {
                    size += file.length();
                }
            }
        }
        return size;
    }

    private void scanCacheDirs(ObservableEmitter emitter) {
        if (emitter.isDisposed()) {
            callback.onCancel();
            return;
        }
        if (!emitter.isDisposed()) {
            callback.onBegin();
            String[] packages = new String[]{"com.facebook.katana", "com.facebook.orca", "com.whatsapp", "com.instagram.android"};
            List<String> notRemoveApk = new ArrayList<>(Arrays.asList(packages));
            // The app's own package name is added so its own data is never counted.
            notRemoveApk.add(context.getPackageName());
            ArrayList<String> directories = new ArrayList<>(Arrays.asList(context
                    .getResources().getStringArray(R.array.generic_files_array)));
            String obbDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/";
            File obbFile = new File(obbDir);
            if (obbFile.exists()) {
                File[] files = obbFile.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // break only leaves the loop; the guarded emissions after it then do
                        // nothing because the emitter is disposed.
                        if (emitter.isDisposed()) {
                            callback.onCancel();
                            break;
                        }
                        // Folders named "" or " " and protected packages are skipped before any
                        // size is computed.
                        if (file != null && file.isDirectory() && !file.getName().equals("")
                                && !file.getName().equals(" ") && !notRemoveApk.contains(file.getName())) {
                            // size found for this app only
                            long size = 0;
                            // Collects the contributing paths; it is used only to decide whether
                            // anything nonzero was found.
                            List<CommonPathSize> cachePathSizeList = new ArrayList<>();
                            File cacheDirPath = new File(file.getAbsolutePath() + "/cache/");
                            long cache_Size = 0L;
                            if (cacheDirPath.exists()) {
                                cache_Size = computeDirSize(cacheDirPath);
                                if (cache_Size != 0) {
                                    size += cache_Size;
                                    cachePathSizeList.add(new CommonPathSize(cacheDirPath.getAbsolutePath(), cache_Size));
                                }
                            }

                            File fileDirPath = new File(file.getAbsolutePath() + "/files/");
                            long file_Size = 0L;
                            if (fileDirPath.exists()) {
                                File[] fileDirPath_files = fileDirPath.listFiles();
                                if (fileDirPath_files != null && fileDirPath_files.length > 0) {
                                    for (File fileDirFile : fileDirPath_files) {
                                        // Example: cache/ holding 2048 bytes plus a listed files/
                                        // subfolder holding 1024 bytes gives onProgress(3072).
                                        if (fileDirFile != null && fileDirFile.isDirectory() && directories.contains(fileDirFile.getName().toLowerCase())) {
                                            long tmp_file_Size = computeDirSize(fileDirFile);
                                            if (tmp_file_Size != 0) {
                                                file_Size += tmp_file_Size;
                                                cachePathSizeList.add(new CommonPathSize(fileDirFile.getAbsolutePath(), tmp_file_Size));
                                            }
                                        }
                                    }
                                }
                                if (file_Size != 0)
                                    size += file_Size;
                            }

                            // Apps whose cache and listed folders are all empty or absent produce
                            // no progress call.
                            if (cachePathSizeList.size() > 0) {
                                callback.onProgress(size);
                            }
                        }
                    }
                }
            }
        }
        if (!emitter.isDisposed()) {
            emitter.onNext(true);
        }

        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    /**
     * The subscription is registered with DisposableManager.add; both terminal paths end in
     * onFinish(null).
     */
    public void scanAppCache() {
        DisposableManager.add(Observable.<Boolean>create(emitter -> scanCacheDirs(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {

                    @Override
                    public void onNext(@NonNull Boolean object) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callback.onFinish(null);
                    }

                    @Override
                    public void onComplete() {
                        callback.onFinish(null);
                    }
                }));
    }
}
