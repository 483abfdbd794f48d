/*
 * Walks external storage on an RxJava io thread and reports leftover files, obsolete package
 * archives and thumbnail data to an IAdvScanCallBack. scanAdSpamAPK wraps runScan in an
 * Observable. runScan calls onBegin, fills excludedPaths once, walks the storage root through the
 * mutually recursive scanDirectory and scanFile, and then sums the files in DCIM/.thumbnails. The
 * scan callbacks (onBegin, onProgress*, onCancel) fire on the io thread. Only onFinish(null, null)
 * is delivered on the main thread, after completion or error. Disposal is checked before each
 * entry and between phases, and is reported through onCancel.
 */
package com.tools.junkclean.background;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import androidx.annotation.NonNull;

import unnamed.ResourceReleaser;
import com.tools.junkclean.bean.CommonPathSize;
import com.tools.junkclean.callback.IAdvScanCallBack;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RxAdSpamAPKBack {
    private final Context context;
    private final List<String> excludedPaths = new ArrayList<String>();
    private final IAdvScanCallBack callback;

    public RxAdSpamAPKBack(IAdvScanCallBack callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Reports a folder only when it has no children, passing File.length() of the directory, whose
     * value Java leaves unspecified for directories and which may be 0.
     */
    private void reportEmptyFolder(File[] listFiles, File f) {
        if (listFiles.length == 0)
            callback.onProgressAdSpam(f.length());
    }

    /**
     * Classifies by substring of the whole absolute path, so a file inside a folder named "x.tmp"
     * also counts, and the first matching branch wins: "a.log.apk" is reported as spam, not as an
     * archive.
     */
    private void scanFile(File f, ObservableEmitter<Boolean> emitter) {
        if (emitter.isDisposed()) {
            callback.onCancel();
            return;
        }
        if (f != null && f.isFile()) {
            String path = f.getAbsolutePath();
            if (path.contains(".um")) {
                callback.onProgressAdSpam(f.length());
            } else if (path.contains(".tmp")) {
                callback.onProgressAdSpam(f.length());
            } else if (path.contains(".log")) {
                callback.onProgressAdSpam(f.length());
            } else if (path.contains(".apk")) {
                // With flags 0 this only parses the archive header; an unreadable or non-package
                // file yields null and is not reported.
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(f.getAbsolutePath(), 0);
                if (packageInfo != null && !packageInfo.packageName.equals(""))
                    callback.onProgressObsoleteAPK(f.length());
            }
        }
    }

    /**
     * Recursion depth follows folder depth; a null or empty listing ends the branch silently.
     */
    private void scanDirectory(File directory, ObservableEmitter<Boolean> emitter) {
        if (directory != null && directory.exists()) {
            final File[] listFiles = directory.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (final File f : listFiles) {
                    if (emitter.isDisposed()) {
                        callback.onCancel();
                        return;
                    }
                    // Exclusion is tested before descending, so an excluded folder's whole subtree
                    // is skipped.
                    if (!isExcluded(f)) {
                        if (f != null && f.isDirectory()) {
                            File[] children = f.listFiles();
                            if (children != null) {
                                // Empty-folder reporting happens before the path is shown and
                                // before recursing into the folder.
                                reportEmptyFolder(children, f);
                            }
                            callback.onProgressShowPath(f.getAbsolutePath());
                            scanDirectory(f, emitter);
                        } else {
                            callback.onProgressShowPath(f.getAbsolutePath());
                            scanFile(f, emitter);
                        }
                    }
                }
            }
        }
    }

    /**
     * Exact string equality, no prefix test, so only the listed folders themselves match; their
     * contents are skipped only because the parent is never entered.
     */
    private boolean isExcluded(File file) {
        for (String path : excludedPaths) {
            if (path.equals(file.getAbsolutePath()) || path.equals(file.getName())) {
                return true;
            }
        }
        return false;
    }

    private void runScan(ObservableEmitter emitter) {
        if (emitter.isDisposed()) {
            callback.onCancel();
            return;
        }
        if (!emitter.isDisposed()) {
            callback.onBegin();
            // Fills the list only on the first scan of this instance and keeps it afterwards.
            initExcludedPaths();
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            File file = new File(dir);
            if (file.exists()) {
                this.scanDirectory(file, emitter);
            }
            // The walk returns quietly when disposed, so this check stops the thumbnail phase and
            // avoids emitting afterwards.
            if (emitter.isDisposed()) {
                callback.onCancel();
                return;
            }

            dir = dir + "DCIM/.thumbnails";
            file = new File(dir);
            if (file.exists()) {
                file = new File(file.getAbsolutePath());
                // Only direct children are summed; subfolders of .thumbnails are ignored. For
                // example, files of 100 and 250 bytes report 350 once.
                File[] fList = file.listFiles();
                if (fList != null && fList.length > 0) {
                    List<CommonPathSize> thumbnail_cacheList = new ArrayList<CommonPathSize>();
                    long data_Size = 0L;
                    for (File temp : fList) {
                        if (temp.isFile()) {
                            if (temp.length() > 0) data_Size += temp.length();
                        }
                    }
                    if (data_Size > 0) {
                        thumbnail_cacheList.add(new CommonPathSize(file.getAbsolutePath(), 0L));
                        callback.onProgressAdSpam(data_Size);
                    }
                }
            }
        }

        // Both terminal emissions are guarded, because after disposal the observer must not
        // receive onNext or onComplete.
        if (!emitter.isDisposed()) {
            emitter.onNext(true);
        }

        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    /**
     * DCIM is excluded from the walk, and its thumbnails are measured separately by runScan.
     */
    private void initExcludedPaths() {
        if (excludedPaths.isEmpty()) {
            excludedPaths.add(new File(Environment.getExternalStorageDirectory(), "Music").getPath());
            excludedPaths.add(new File(Environment.getExternalStorageDirectory(), "Podcasts").getPath());
            excludedPaths.add(new File(Environment.getExternalStorageDirectory(), "Ringtones").getPath());
            excludedPaths.add(new File(Environment.getExternalStorageDirectory(), "Alarms").getPath());
            excludedPaths.add(new File(Environment.getExternalStorageDirectory(), "Notifications").getPath());
            excludedPaths.add(new File(Environment.getExternalStorageDirectory(), "Pictures").getPath());
            excludedPaths.add(new File(Environment.getExternalStorageDirectory(), "Movies").getPath());
            excludedPaths.add(new File(Environment.getExternalStorageDirectory(), "Download").getPath());
            excludedPaths.add(new File(Environment.getExternalStorageDirectory(), "DCIM").getPath());
            excludedPaths.add(new File(Environment.getExternalStorageDirectory(), "Documents").getPath());
            excludedPaths.add(new File(Environment.getExternalStorageDirectory(), "Android/data").getPath());
            excludedPaths.add(new File(Environment.getExternalStorageDirectory(), "WhatsApp").getPath());
        }
    }

    /**
     * The resulting DisposableObserver is handed to ResourceReleaser.add; the scan itself starts
     * on subscription.
     */
    public void scanAdSpamAPK() {
        ResourceReleaser.add(Observable.<Boolean>create(emitter -> runScan(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {

                    @Override
                    public void onNext(@NonNull Boolean object) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors and normal completion both end with onFinish(null, null), so the
                        // callback cannot tell them apart; a disposed scan gets neither and only
                        // sees onCancel.
                        callback.onFinish(null, null);
                    }

                    @Override
                    public void onComplete() {
                        callback.onFinish(null, null);
                    }
                }));
    }
}
