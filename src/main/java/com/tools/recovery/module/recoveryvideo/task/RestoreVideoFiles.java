/*
 * Copies each video in the given list into the default video folder on an RxJava io thread and
 * reports to an IRestoreCallBack. startRestore wraps restoreFiles in an Observable; restoreFiles
 * copies each file with copyFile under a name from getFileName, then has the copy indexed by the
 * media scanner. The progress field is incremented on the io thread and read on the main thread in
 * onComplete. onBegin, onProgress and onCancel are called on the io thread, while onFinish arrives
 * on the main thread.
 */
package com.tools.recovery.module.recoveryvideo.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.galroro.fourgbrammemorybooster.rx.DisposableManager;
import com.tools.recovery.module.recoveryvideo.model.VideoModel;
import com.tools.recovery.utils.IRestoreCallBack;
import com.tools.recovery.utils.MediaScanner;
import com.tools.recovery.utils.Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class RestoreVideoFiles {
    private final Context context;
    private final IRestoreCallBack callBack;
    private final ArrayList<VideoModel> videos;
    /**
     * Starts at 0 and is never reset, so a second startRestore on the same instance counts on from
     * the first run.
     */
    private int progress = 0;

    public RestoreVideoFiles(IRestoreCallBack callBack, ArrayList<VideoModel> videos, Context context) {
        this.callBack = callBack;
        this.videos = videos;
        this.context = context;
    }

    /**
     * Opening the output stream creates or truncates dst, so a same-named file already in the
     * folder is overwritten; try-with-resources closes both streams if the transfer throws.
     */
    private void copyFile(File src, File dst) throws IOException {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inChannel.close();
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }


    /**
     * Keeps the text after the last '/', or the whole path when there is none, and appends .mp4
     * unless the name ends in one of four lowercase extensions; for example /x/clip becomes
     * clip.mp4 and /x/a.MP4 becomes a.MP4.mp4.
     */
    private String getFileName(String path) {
        String name = path.substring(path.lastIndexOf("/") + 1);
        if (!name.endsWith(".3gp") && !name.endsWith(".mp4") && !name.endsWith(".mkv") && !name.endsWith(".flv")) {
            name = name + ".mp4";
        }
        return name;
    }

    private void restoreFiles(@NonNull ObservableEmitter<Boolean> e) {
        if (!e.isDisposed()) {
            callBack.onBegin();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
            for (int i = 0; i < videos.size(); i++) {
                // On disposal onCancel is called and the loop stops, but the 2 s wait below still
                // runs and no onNext or onComplete follows.
                if (e.isDisposed()) {
                    callBack.onCancel();
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                File source = new File(videos.get(i).getPathPhoto());
                File destinationFolder = new File(Utils.getDefaultVideoPath(context));
                File destination = new File(Utils.getDefaultVideoPath(context) + File.separator + getFileName(videos.get(i).getPathPhoto()));
                try {
                    // An existing target file implies the folder exists, so mkdirs runs only when
                    // the file is absent.
                    if (!destination.exists()) {
                        destinationFolder.mkdirs();
                    }
                    copyFile(source, destination);
                    if (Build.VERSION.SDK_INT >= 19) {
                        Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaIntent.setData(Uri.fromFile(destination));
                        context.sendBroadcast(mediaIntent);
                    }
                    new MediaScanner(context, destination);
                    // progress counts the videos copied so far; a failed copy is not counted.
                    progress++;
                    callBack.onProgress(progress);
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
        }
        // Both events are guarded so nothing is emitted after disposal; onComplete is what leads
        // to onFinish.
        if (!e.isDisposed()) e.onNext(true);
        if (!e.isDisposed()) e.onComplete();
    }

    /**
     * The subscription is registered with DisposableManager, so disposing it there stops the loop
     * at the next file. onComplete delivers onFinish on the main thread, true only if every video
     * was copied.
     */
    public void startRestore() {
        DisposableManager.add(Observable.create(this::restoreFiles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {

                    }

                    // Exceptions other than IOException thrown inside restoreFiles end here and
                    // are dropped, so onFinish is not called.
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // With an empty list 0 equals 0, so onFinish(true) is reported with
                        // nothing copied; with 5 videos and one failed copy it is 4 == 5, false.
                        callBack.onFinish(progress == videos.size());
                    }
                }));
    }
}
