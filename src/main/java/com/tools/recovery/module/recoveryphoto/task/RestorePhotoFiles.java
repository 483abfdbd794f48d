/*
 * Copies a list of photos into the default photo folder from Utils on an RxJava io thread and
 * reports through IRestoreCallBack. startRestore builds the Observable whose body, runRestore,
 * calls onBegin, then for each photo copies it, requests a media scan and calls onProgress, or,
 * once the subscription is disposed, calls onCancel and stops. onBegin, onProgress and onCancel
 * run on the io thread, while onFinish runs on the main thread after completion and reads
 * allRestored, which the io thread has set.
 */
package com.tools.recovery.module.recoveryphoto.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.galroro.fourgbrammemorybooster.rx.DisposableManager;
import com.tools.recovery.module.recoveryphoto.model.PhotoModel;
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

public class RestorePhotoFiles {

    private final IRestoreCallBack callBack;
    private final ArrayList<PhotoModel> photoList;
    private final Context context;
    private int progress = 0;
    /**
     * Starts true and turns false on any failed copy; its final value is what onFinish receives.
     */
    private boolean allRestored = true;

    public RestorePhotoFiles(IRestoreCallBack callBack, ArrayList<PhotoModel> photoList, Context context) {
        this.callBack = callBack;
        this.photoList = photoList;
        this.context = context;
    }

    private void runRestore(ObservableEmitter<Boolean> emitter) {
        if (!emitter.isDisposed()) {
            callBack.onBegin();

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Disposal is checked before each photo, so a cancel takes effect between copies, not
            // in the middle of one.
            for (int i = 0; i < photoList.size(); i++) {

                if (emitter.isDisposed()) {
                    callBack.onCancel();
                    break;
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                final File fileOrg = new File(photoList.get(i).getPathPhoto());
                final File fileDir = new File(Utils.getDefaultPhotoPath(context));

                // The copy keeps the source's file name, as shaped by getFileName, inside the
                // default folder.
                String photosDir = Utils.getDefaultPhotoPath(context) + File.separator + getFileName(photoList.get(i).getPathPhoto());
                final File f = new File(photosDir);
                try {
                    if (!f.exists()) {
                        fileDir.mkdirs();
                    }

                    copy(fileOrg, f);

                    if (Build.VERSION.SDK_INT >= 19) {
                        Intent nMediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        nMediaScannerIntent.setData(Uri.fromFile(f));
                        context.sendBroadcast(nMediaScannerIntent);
                    }
                    new MediaScanner(context, f);
                    // Progress is the 1-based index of the photo just copied, not a count of
                    // successes: with three photos where the second fails, onProgress gets 1 and
                    // then 3.
                    progress = i + 1;
                    callBack.onProgress(progress);
                } catch (IOException ex) {
                    // A failed copy is logged and recorded, and the loop continues with the next photo.
                    allRestored = false;
                    ex.printStackTrace();
                }
            }

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Also reached after a cancel; these disposal checks keep onNext and onComplete from being
        // delivered then, so onFinish is not called for a cancelled restore.
        if (!emitter.isDisposed()) {
            emitter.onNext(true);
        }
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }

    }

    public void copy(File src, File dst) throws IOException {

        FileInputStream inStream = new FileInputStream(src);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = null;
        try {
            FileOutputStream outStream = new FileOutputStream(dst);
            outChannel = outStream.getChannel();

            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {

            // outChannel is still null when opening the destination fails, which the null check
            // covers.
            inChannel.close();
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    public String getFileName(String filePath) {
        // Takes the text after the last slash and adds .jpg unless the name already ends in .jpg,
        // .jpeg or .gif, matched case-sensitively: "/dcim/a.png" becomes "a.png.jpg" and "b.JPG"
        // becomes "b.JPG.jpg".
        String filename = filePath.substring(filePath.lastIndexOf("/") + 1);

        if (!filename.endsWith(".jpg") && !filename.endsWith(".jpeg") && !filename.endsWith(".gif")) {
            filename = filename + ".jpg";
        }

        return filename;
    }

    public void startRestore() {
        // The subscription is added to DisposableManager; disposing it is what the isDisposed
        // checks in runRestore detect.
        DisposableManager.add(Observable.create(this::runRestore)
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
                        // Passes true only if no copy threw an IOException.
                        callBack.onFinish(allRestored);
                    }
                }));
    }
}
