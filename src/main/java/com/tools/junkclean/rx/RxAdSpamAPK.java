/*
 * Walks external storage on an io thread to collect removable files, then hands two lists to the
 * callback on the main thread: groups of small junk files and individual APK archives. scanJunk
 * first fills the exclusion list. scanDirectory then recurses from the storage root, skipping
 * excluded paths, recording empty directories, reporting each visited path, and passing files to
 * scanFile, which sorts them into per-type lists by a substring of their path. After the walk,
 * scanJunk sums the thumbnail folder and each list into one JunkChild per kind, sorts both results
 * largest first, and completes so onFinish fires.
 */
package com.tools.junkclean.rx;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.rx.DisposableManager;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.tools.junkclean.bean.CommonPathSize;
import com.tools.junkclean.bean.JunkChild;
import com.tools.junkclean.callback.IAdvScanCallBack;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RxAdSpamAPK {
    private final IAdvScanCallBack callback;
    /**
     * Holds absolute paths of standard media and user folders. It is filled once by
     * initExcludedPaths and read by isExcluded.
     */
    private final List<String> excludedPaths = new ArrayList<>();
    /**
     * These are the results handed to onFinish: adSpamGroups gets one JunkChild per junk kind with
     * a total size, and obsoleteApks gets one per qualifying APK file.
     */
    private List<JunkChild> adSpamGroups;
    private List<JunkChild> obsoleteApks;
    /**
     * Raw per-file hits from the walk, each with its real size. scanJunk turns each of these lists
     * into a single group.
     */
    private final List<CommonPathSize> umengAdFiles = new ArrayList<>();
    private final List<CommonPathSize> tmpFiles = new ArrayList<>();
    private final List<CommonPathSize> logFiles = new ArrayList<>();
    private final List<CommonPathSize> emptyDirs = new ArrayList<>();
    private final Context context;

    public RxAdSpamAPK(IAdvScanCallBack callback, Context context) {
        this.callback = callback;
        this.context = context;
        this.adSpamGroups = new ArrayList<>();
        this.obsoleteApks = new ArrayList<>();
    }

    /**
     * Adds the parent only when its listing is empty. The caller has already filtered out null
     * listings, which listFiles returns for unreadable directories.
     */
    private void recordEmptyDirectory(File[] files, File parent) {
        if (files.length == 0) {
            emptyDirs.add(new CommonPathSize(parent.getAbsolutePath(), parent.length()));
        }
    }


    /**
     * The checks use contains on the whole absolute path and stop at the first match, so their
     * order decides the kind. A file at .../x.log.tmp counts as .tmp, and any file under a folder
     * whose name contains .um lands in the .um list.
     */
    private void scanFile(File file, ObservableEmitter<Boolean> emitter) {
        if (emitter.isDisposed()) {
            // Reports cancellation and stops. The enclosing scanDirectory levels also see the
            // disposed emitter and can call onCancel again.
            callback.onCancel();
            return;
        }

        if (file != null && file.isFile()) {

            if (file.getAbsolutePath().contains(".um")) {
                umengAdFiles.add(new CommonPathSize(file.getAbsolutePath(), file.length()));

            } else if (file.getAbsolutePath().contains(".tmp")) {
                tmpFiles.add(new CommonPathSize(file.getAbsolutePath(), file.length()));

            } else if (file.getAbsolutePath().contains(".log")) {
                logFiles.add(new CommonPathSize(file.getAbsolutePath(), file.length()));

            } else if (file.getAbsolutePath().contains(".apk")) {

                PackageManager pm = context.getPackageManager();
                // getPackageArchiveInfo returns null for archives it cannot parse, and those are
                // skipped.
                PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
                if (info != null && !info.packageName.equals("")) {
                    String packageName = info.packageName;
                    List<CommonPathSize> apkFile = new ArrayList<>();
                    // The path entry carries size 0. The JunkChild itself carries the real file
                    // length, which is also reported as progress.
                    apkFile.add(new CommonPathSize(file.getAbsolutePath(), 0L));

                    // Only APKs whose package name makes Utility.getApplicationInfo return
                    // non-null are listed.
                    if (Utility.getApplicationInfo(context, packageName) != null) {
                        JunkChild junkChild = new JunkChild(Utility.getAppIcon(context, packageName), Utility.getAppName(context, packageName), file.length(), apkFile);
                        obsoleteApks.add(junkChild);
                        callback.onProgressObsoleteAPK(file.length());
                    }
                }
            }
        }
    }

    /**
     * Recursion depth follows folder depth. Each entry is checked against the exclusion list
     * before it is opened, so an excluded folder's whole subtree is skipped. Directories are
     * reported through onProgressShowPath before their contents.
     */
    private void scanDirectory(File directory, ObservableEmitter<Boolean> emitter) {
        if (directory != null && directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // Checked before every entry so a cancel stops the walk quickly. Each
                    // recursion level then returns and reports onCancel in turn.
                    if (emitter.isDisposed()) {
                        callback.onCancel();
                        return;
                    }
                    if (!isExcluded(file)) { //avoid files and directory in excluded list
                        if (file != null && file.isDirectory()) {

                            File[] currentDirectoryFiles = file.listFiles();
                            if (currentDirectoryFiles != null) {
                                recordEmptyDirectory(currentDirectoryFiles, file);
                            }

                            callback.onProgressShowPath(file.getAbsolutePath());     //call back with path
                            scanDirectory(file, emitter);
                        } else {
                            callback.onProgressShowPath(file.getAbsolutePath());    //call back with path
                            scanFile(file, emitter);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares each entry with both the full absolute path and the bare name. An empty exclusion
     * list excludes nothing.
     */
    private boolean isExcluded(File file) {
        for (String path : excludedPaths) {
            if (path.equals(file.getAbsolutePath()) || path.equals(file.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts descending by junk memory. For sizes 500 and 200, Long.compare(200, 500) is negative,
     * so the 500 entry sorts first.
     */
    private static int compareAdSpamByJunkMemoryDesc(JunkChild object1, JunkChild object2) {
        return Long.compare(object2.getJunkMemory(), object1.getJunkMemory());
    }

    private static int compareApksByJunkMemoryDesc(JunkChild object1, JunkChild object2) {
        return Long.compare(object2.getJunkMemory(), object1.getJunkMemory());
    }

    /**
     * onBegin and every progress callback are invoked here on the io thread, since only the
     * observer below switches to the main thread.
     */
    private void scanJunk(ObservableEmitter<Boolean> emitter) {
        if (emitter.isDisposed()) {
            callback.onCancel();
            return;
        }

        if (!emitter.isDisposed()) {
            callback.onBegin();
            // This must run before scanDirectory; otherwise nothing is excluded on the first scan.
            initExcludedPaths();      //put the path in excluded list to avoid scanning
            File directory;
            String rootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            directory = new File(rootDirectory);

            if (directory.exists()) {
                scanDirectory(directory, emitter);//scan from root directory
            }
            // A cancel during the walk returns before grouping. onNext and onComplete are then not
            // emitted, so onFinish is not called.
            if (emitter.isDisposed()) {
                callback.onCancel();
                return;
            }else {
                // DCIM is excluded from the walk, so its thumbnail folder is measured here
                // instead. Only its direct files with nonzero length count.
                String thumbNailCachePath = rootDirectory + "DCIM/.thumbnails";
                File thumbnailDirFile = new File(thumbNailCachePath);
                if (thumbnailDirFile.exists()) {
                    File thumbnailDir;
                    thumbnailDir = new File(thumbnailDirFile.getAbsolutePath());
                    File[] files = thumbnailDir.listFiles();
                    if (files != null && files.length > 0) {
                        List<CommonPathSize> thumbnails = new ArrayList<>();
                        long totalSize = 0L;
                        for (File file : files) {
                            if (file.isFile() && file.length() > 0) {
                                totalSize += file.length();
                            }
                        }
                        if (totalSize > 0L) {
                            // The group stores the folder path, not the individual files, with
                            // size 0. The summed size sits on the JunkChild.
                            thumbnails.add(new CommonPathSize(thumbnailDirFile.getAbsolutePath(), 0L));
                            adSpamGroups.add(new JunkChild(ContextCompat.getDrawable(context, R.drawable.ic_thumbnails), context.getString(R.string.thumbnails), totalSize, thumbnails));
                            callback.onProgressAdSpam(totalSize);
                        }
                    }
                }
                // Each remaining block follows one pattern: copy the paths with size 0 into a new
                // list, sum the recorded sizes, and add a group only if the total is above 0. For
                // example, two .log hits of 100 and 50 bytes give one log group of 150.
                if (umengAdFiles.size() > 0) {
                    List<CommonPathSize> umengAds = new ArrayList<>();
                    long totalSize = 0L;
                    for (CommonPathSize child : umengAdFiles) {
                        String path = child.getFilePath();
                        umengAds.add(new CommonPathSize(path, 0L));
                        totalSize += child.getFileSize();
                    }
                    if (totalSize > 0L) {
                        adSpamGroups.add(new JunkChild(ContextCompat.getDrawable(context, R.drawable.ic_umeng_ads), context.getString(R.string.umeng_ad), totalSize, umengAds));
                        callback.onProgressAdSpam(totalSize);
                    }
                }
                if (logFiles.size() > 0) {

                    List<CommonPathSize> logs = new ArrayList<>();
                    long totalSize = 0L;
                    for (CommonPathSize child : logFiles) {
                        String path = child.getFilePath();
                        logs.add(new CommonPathSize(path, 0L));
                        totalSize += child.getFileSize();
                    }
                    if (totalSize > 0L) {
                        adSpamGroups.add(new JunkChild(ContextCompat.getDrawable(context, R.drawable.ic_log_file), context.getString(R.string.log_files), totalSize, logs));
                        callback.onProgressAdSpam(totalSize);
                    }
                }
                if (tmpFiles.size() > 0) {

                    List<CommonPathSize> tmps = new ArrayList<>();
                    long totalSize = 0L;
                    for (CommonPathSize child : tmpFiles) {
                        String path = child.getFilePath();
                        tmps.add(new CommonPathSize(path, 0L));
                        totalSize += child.getFileSize();
                    }
                    if (totalSize > 0L) {
                        adSpamGroups.add(new JunkChild(ContextCompat.getDrawable(context, R.drawable.ic_temporary_file), context.getString(R.string.temporary_files), totalSize, tmps));
                        callback.onProgressAdSpam(totalSize);
                    }
                }
                // Empty directories are summed from the length recorded for each directory itself,
                // and the group is dropped if those lengths add up to 0.
                if (emptyDirs.size() > 0) {

                    List<CommonPathSize> empties = new ArrayList<>();
                    long totalSize = 0L;
                    for (CommonPathSize child : emptyDirs) {
                        String path = child.getFilePath();
                        empties.add(new CommonPathSize(path, 0L));
                        totalSize += child.getFileSize();
                    }
                    if (totalSize > 0L) {
                        adSpamGroups.add(new JunkChild(ContextCompat.getDrawable(context, R.drawable.ic_directory), context.getString(R.string.empty_directory), totalSize, empties));
                        callback.onProgressAdSpam(totalSize);
                    }
                }
                // Sorting happens after all groups are added, so the order in which the blocks
                // above run does not affect the final order.
                Collections.sort(adSpamGroups, (o1, o2) -> compareAdSpamByJunkMemoryDesc(o1, o2));
                Collections.sort(obsoleteApks, (o1, o2) -> compareApksByJunkMemoryDesc(o1, o2));
            }
        }
        // onNext carries no data the observer uses; onComplete is what triggers onFinish.
        if (!emitter.isDisposed()) {
            emitter.onNext(true);
        }
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    /**
     * Filled only while the list is empty, so repeated scans reuse it without adding duplicates.
     */
    private void  initExcludedPaths() {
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
     * The Disposable is registered with DisposableManager, and disposing it makes the scan loops
     * stop and report onCancel. Both onError and onComplete deliver whatever the lists hold to
     * onFinish on the main thread, so an exception partway through the scan yields partial
     * results.
     */
    public void scanAdSpamAPK() {
        DisposableManager.add(Observable.<Boolean>create(
                emitter -> {
                    scanJunk(emitter);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    public void onNext(@NonNull Boolean status) {
                    }

                    public void onError(@NonNull Throwable t) {
                        callback.onFinish(adSpamGroups, obsoleteApks);
                    }

                    public void onComplete() {
                        callback.onFinish(adSpamGroups, obsoleteApks);
                    }
                }));
    }
}
