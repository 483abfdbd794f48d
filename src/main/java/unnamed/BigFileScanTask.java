/*
 * Walks external storage on an io thread to a fixed depth and sorts files that pass
 * MimeTypes.isBigFile into five type buckets, each with a running byte total. It then hands the
 * five groups to the listener on the main thread. Progress goes out through the listener as files
 * are found, and disposing the registered subscription ends the walk and reports onCancel. The
 * lists and totals are instance fields that are never cleared, so a second execute on the same
 * instance adds to the results of the first.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.bigfileclean.utility.MimeTypes;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BigFileScanTask {

    /**
     * Stays an empty list until a scan finishes, then is replaced by the five groups passed to
     * onComplete.
     */
    private List<BigFileItem> groups;
    private final BigFileScanListener callback;

    /**
     * Byte totals per type, each summed from file.length() of the files added to the matching list
     * below.
     */
    private long othersSize;
    private long videoSize;
    private long audioSize;
    private long imageSize;
    private long apkSize;

    private final Context context;

    private final List<JunkFile> otherFiles;
    private final List<JunkFile> videoFiles;
    private final List<JunkFile> audioFiles;
    private final List<JunkFile> imageFiles;
    private final List<JunkFile> apkFiles;

    public BigFileScanTask(BigFileScanListener callback, Context context) {
        this.callback = callback;
        this.context = context;
        groups = new ArrayList<>();
        otherFiles = new ArrayList<>();
        videoFiles = new ArrayList<>();
        audioFiles = new ArrayList<>();
        imageFiles = new ArrayList<>();
        apkFiles = new ArrayList<>();
    }

    /**
     * Runs on the io scheduler thread, so onBegin, onFileFound and onCancel reach the callback off
     * the main thread. Only onComplete is moved to the main thread.
     */
    private void scanFiles(ObservableEmitter<Boolean> user) {
        // A subscription disposed before the body starts reports onCancel without calling onBegin.
        if (user.isDisposed()) {
            callback.onCancel();
            return;
        }
        if (!user.isDisposed()) {
            callback.onBegin();
            File rootDirectory = Environment.getExternalStorageDirectory();
            // When there is no external storage directory the walk is skipped, but the groups are
            // still built with empty lists and zero sizes and then emitted.
            if (rootDirectory != null) {
                scanDirectory(rootDirectory, 0, user);
            }
            // Cancellation during the walk also ends with onCancel and leaves groups unset.
            if (user.isDisposed()) {
                callback.onCancel();
                return;
            }
            // The group order and the trailing indices 0 to 4 follow the JunkType declaration
            // order. Arrays.asList gives a fixed-size list, so adding or removing groups later
            // throws.
            groups = Arrays.asList(
                    new BigFileItem(context.getString(R.string.others), otherFiles, othersSize, R.drawable.ic_bigfile_others, 0),
                    new BigFileItem(context.getString(R.string.videos), videoFiles, videoSize, R.drawable.ic_bigfile_video, 1),
                    new BigFileItem(context.getString(R.string.audio), audioFiles, audioSize, R.drawable.ic_bigfile_audio, 2),
                    new BigFileItem(context.getString(R.string.images), imageFiles, imageSize, R.drawable.ic_bigfile_image, 3),
                    new BigFileItem(context.getString(R.string.apk_files), apkFiles, apkSize, R.drawable.ic_bigfile_apk, 4)
            );
        }
        // Emitting is skipped after disposal, so a cancelled scan never reaches onComplete.
        if (!user.isDisposed()) user.onNext(true);
        if (!user.isDisposed()) user.onComplete();
    }

    private void scanDirectory(File directory, int depth, ObservableEmitter<Boolean> user) {
        // The root is depth 0 and the loop below recurses only while depth is under 5. So
        // directories down to five levels beneath the root are listed, and nothing deeper.
        if (directory == null || !directory.exists() || depth > 5 || user.isDisposed()) {
            return;
        }
        // listFiles returns null for unreadable entries and for entries that aren't directories,
        // and those are then skipped.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (user.isDisposed()) {
                    return;
                }
                if (file.isFile()) {
                    // Only files that pass the size test are classified. onFileFound fires once per
                    // accepted file, not once per file visited.
                    if (MimeTypes.isBigFile(file)) {
                        // Each accepted file lands in exactly one bucket. A type outside the five
                        // cases is added to no list or total but still triggers onFileFound.
                        JunkType fileType = MimeTypes.checkFileType(file, context);
                        switch (fileType) {
                            case OTHER:
                                othersSize += file.length();
                                otherFiles.add(new JunkFile(file.getName(), file.length(), file.getAbsolutePath(), fileType, false));
                                break;
                            case VIDEO:
                                videoSize += file.length();
                                videoFiles.add(new JunkFile(file.getName(), file.length(), file.getAbsolutePath(), fileType, false));
                                break;
                            case AUDIO:
                                audioSize += file.length();
                                audioFiles.add(new JunkFile(file.getName(), file.length(), file.getAbsolutePath(), fileType, false));
                                break;
                            case IMAGE:
                                imageSize += file.length();
                                imageFiles.add(new JunkFile(file.getName(), file.length(), file.getAbsolutePath(), fileType, false));
                                break;
                            case APK:
                                apkSize += file.length();
                                apkFiles.add(new JunkFile(file.getName(), file.length(), file.getAbsolutePath(), fileType, false));
                                break;
                            default:
                                break;
                        }
                        callback.onFileFound(file);
                    }
                } else if (depth < 5) {
                    // Every entry that is not a regular file is passed down, even if it isn't a
                    // directory. listFiles returns null for such entries, so they add nothing.
                    scanDirectory(file, depth + 1, user);
                }
            }
        }
    }

    public void execute() {
        // The subscription is registered with ResourceReleaser, so disposing it there stops the
        // walk at the next isDisposed check.
        ResourceReleaser.add(Observable.create((ObservableOnSubscribe<Boolean>) this::scanFiles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    // Values are ignored; the result travels through the groups field, which is
                    // read once onComplete arrives.
                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {

                    }

                    // An error during the scan is dropped here, so the listener gets neither
                    // onComplete nor onCancel for that run.
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread after scanFiles has replaced groups, since
                        // onComplete is only emitted after that assignment.
                        callback.onComplete(groups);
                    }
                }));
    }
}
