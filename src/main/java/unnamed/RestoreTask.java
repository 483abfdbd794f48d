package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.tools.recovery.utils.MediaScanner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Copies the selected files of one medium into its restore folder on an io thread, tells the
 * media scanner of each copy and reports to the callback. The subscription is held by
 * ResourceReleaser, so releasing it cancels the restore before the next file.
 */
public abstract class RestoreTask<T> {

    public final RestoreCallback callBack;
    public final ArrayList<T> items;
    public final Context context;
    public int progress = 0;

    protected RestoreTask(RestoreCallback callBack, ArrayList<T> items, Context context) {
        this.callBack = callBack;
        this.items = items;
        this.context = context;
    }

    /** The path of the file that {@code item} stands for. */
    protected abstract String getSourcePath(T item);

    /** The folder the files are restored into. */
    protected abstract String getRestorePath();

    /** The name of the copy: the source's file name, with an extension added where needed. */
    protected abstract String getFileName(String path);

    /**
     * Runs on the io scheduler. Cancelling is checked before each file; a failed copy is only
     * logged and reports no progress.
     */
    private void restoreFiles(ObservableEmitter<Boolean> emitter) {
        if (!emitter.isDisposed()) {
            callBack.onBegin();
            progress = 0;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < items.size(); i++) {
                if (emitter.isDisposed()) {
                    callBack.onCancel();
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String sourcePath = getSourcePath(items.get(i));
                File folder = new File(getRestorePath());
                File target = new File(folder, getFileName(sourcePath));
                try {
                    if (!target.exists()) {
                        folder.mkdirs();
                    }
                    // An earlier copy of the same name is overwritten.
                    copy(new File(sourcePath), target);
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(target));
                    context.sendBroadcast(scanIntent);
                    new MediaScanner(context, target);
                    progress++;
                    callBack.onProgress(progress);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!emitter.isDisposed()) {
            emitter.onNext(true);
        }
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    public void copy(File src, File dst) throws IOException {
        try (FileInputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(dst)) {
            FileChannel inChannel = in.getChannel();
            inChannel.transferTo(0, inChannel.size(), out.getChannel());
        }
    }

    /**
     * Starts the restore; onComplete arrives on the main thread unless it was cancelled, with
     * whether every file was copied.
     */
    public void execute() {
        ResourceReleaser.add(Observable.create(this::restoreFiles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(@NonNull Boolean value) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        callBack.onComplete(progress == items.size());
                    }
                }));
    }
}
