/*
 * Scans external storage on an io thread and hands the grouped junk rows to the callback on the
 * main thread. scan walks each top-level entry not in SKIPPED, and walk sorts files by extension
 * into the three path lists or into apks. Next, addKind turns each path list, plus the DCIM
 * thumbnails, into at most one adSpam row, and collectDownloads fills downloads. The scanning
 * thread fills the result lists, which are never cleared, and onComplete reads them only after the
 * emitter completes.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import androidx.core.content.ContextCompat;

import com.galroro.fourgbrammemorybooster.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Builds the other three groups of the junk list from external storage: ad spam (ad-SDK ".um"
 * files, ".log" and ".tmp" files, and the DCIM thumbnail cache, one row per kind), obsolete APKs
 * (APK files of apps that are installed) and the files in Download. The media, document and
 * app-data folders are not walked.
 */
public class CacheScanTask {

    /**
     * Matched by exact, case-sensitive name, and only against entries directly under the storage
     * root, so a nested "Download" folder is still walked; Download and DCIM/.thumbnails are read
     * separately later.
     */
    private static final List<String> SKIPPED = Arrays.asList("Music", "Podcasts", "Ringtones",
            "Alarms", "Notifications", "Pictures", "Movies", "Download", "DCIM", "Documents",
            "Android", "WhatsApp");

    private final CacheScanCallback callback;
    private final Context context;
    /**
     * These path lists are handed as they are to the JunkItem that addKind builds, so each row
     * holds every path of its kind.
     */
    private final List<String> adFiles = new ArrayList<>();
    private final List<String> logFiles = new ArrayList<>();
    private final List<String> tmpFiles = new ArrayList<>();
    private final List<JunkItem> adSpam = new ArrayList<>();
    private final List<JunkItem> apks = new ArrayList<>();
    private final List<JunkItem> downloads = new ArrayList<>();

    public CacheScanTask(CacheScanCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /** Starts the scan on an io thread; the subscription is released with the screen. */
    public void start() {
        // Disposing through ResourceReleaser makes isDisposed true, so walk stops early and no
        // rows are emitted. Neither onScanFinished nor onCancel is then called.
        ResourceReleaser.add(Observable.<Boolean>create(this::scan)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean done) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown in scan, including one from a callback, ends up
                        // here, and the result lists may be partly filled.
                        callback.onCancel();
                    }

                    @Override
                    public void onComplete() {
                        callback.onScanFinished(adSpam, apks, downloads);
                    }
                }));
    }

    private void scan(ObservableEmitter<Boolean> emitter) {
        callback.onBegin();
        File root = Environment.getExternalStorageDirectory();
        File[] top = root.listFiles();
        if (top != null) {
            for (File file : top) {
                if (!SKIPPED.contains(file.getName())) {
                    walk(file, emitter);
                }
            }
        }
        // A cancelled walk leaves partial path lists; returning here keeps them from becoming
        // rows.
        if (emitter.isDisposed()) {
            return;
        }
        addKind(adFiles, R.string.umeng_ad);
        addKind(logFiles, R.string.log_files);
        addKind(tmpFiles, R.string.temporary_files);
        List<String> thumbnails = new ArrayList<>();
        File[] thumbs = new File(root, "DCIM/.thumbnails").listFiles();
        if (thumbs != null) {
            for (File thumb : thumbs) {
                if (thumb.isFile()) {
                    thumbnails.add(thumb.getAbsolutePath());
                }
            }
        }
        addKind(thumbnails, R.string.thumbnails);

        collectDownloads(new File(root, Environment.DIRECTORY_DOWNLOADS), emitter);
        // Largest first. Downloads keep the order in which listFiles returned them.
        Collections.sort(adSpam, (a, b) -> Long.compare(b.getSize(), a.getSize()));
        Collections.sort(apks, (a, b) -> Long.compare(b.getSize(), a.getSize()));
        if (!emitter.isDisposed()) {
            emitter.onNext(true);
            emitter.onComplete();
        }
    }

    /**
     * Depth-first: every folder and file is reported to onScanPath before it is matched.
     * Unreadable folders give a null listing and are skipped.
     */
    private void walk(File file, ObservableEmitter<Boolean> emitter) {
        if (emitter.isDisposed()) {
            return;
        }
        callback.onScanPath(file.getAbsolutePath());
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    walk(child, emitter);
                }
            }
            return;
        }
        // Lower-cased, so "error.LOG" still counts as a log file.
        String name = file.getName().toLowerCase();
        if (name.endsWith(".um")) {
            adFiles.add(file.getAbsolutePath());
        } else if (name.endsWith(".log")) {
            logFiles.add(file.getAbsolutePath());
        } else if (name.endsWith(".tmp")) {
            tmpFiles.add(file.getAbsolutePath());
        } else if (name.endsWith(".apk")) {
            // An APK is kept only if its archive parses and getAppInfo finds its package
            // installed. An APK of an app that is not installed, or an unparsable one, is ignored.
            PackageInfo info = context.getPackageManager()
                    .getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (info != null && DeviceUtils.getAppInfo(context, info.packageName) != null) {
                List<String> paths = new ArrayList<>();
                paths.add(file.getAbsolutePath());
                apks.add(new JunkItem(DeviceUtils.getAppIcon(context, info.packageName),
                        DeviceUtils.getAppLabel(context, info.packageName), file.length(), paths,
                        info.packageName, false));
                callback.onObsoleteApkSizeFound(file.length());
            }
        }
    }

    /** One ad-spam row for all files of a kind, if they hold anything. */
    private void addKind(List<String> paths, int title) {
        // Sizes are read now, not during the walk. For example, .log files of 300 and 0 bytes give
        // one row of 300 bytes, and a kind whose files total 0 bytes, or that has no files, gives
        // no row.
        long size = 0;
        for (String path : paths) {
            size += new File(path).length();
        }
        if (size > 0) {
            adSpam.add(new JunkItem(ContextCompat.getDrawable(context, R.drawable.ic_junk_file),
                    context.getString(title), size, paths, null, false));
            callback.onAdSpamSizeFound(size);
        }
    }

    /**
     * Recurses into subfolders without reporting them to onScanPath. Empty files are left out, and
     * cancellation is checked before each entry.
     */
    private void collectDownloads(File dir, ObservableEmitter<Boolean> emitter) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (emitter.isDisposed()) {
                return;
            }
            if (file.isDirectory()) {
                collectDownloads(file, emitter);
            } else if (file.length() > 0) {
                callback.onScanPath(file.getAbsolutePath());
                List<String> paths = new ArrayList<>();
                paths.add(file.getAbsolutePath());
                downloads.add(new JunkItem(ContextCompat.getDrawable(context, R.drawable.ic_junk_file),
                        file.getName(), file.length(), paths, null, false));
                callback.onDownloadedSizeFound(file.length());
            }
        }
    }
}
