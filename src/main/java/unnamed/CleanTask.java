package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes every selected FileEntry in fileData on an io thread. Each section's size is updated,
 * and deleted entries and emptied sections are removed from the same list in place.
 */
public class CleanTask {

    private final CleanListener callBack;
    private long bytesDeleted = 0;
    private int deletedCount = 0;
    private final ArrayList<FileBucket> fileData;

    public CleanTask(CleanListener callBack, SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter,
                       ArrayList<FileBucket> fileData, Context context) {
        this.callBack = callBack;
        this.fileData = fileData;
    }

    /**
     * Runs on the io thread, so onBegin, onProgress and onCancel reach the callback off the main
     * thread. If disposed before starting, nothing is deleted or emitted.
     */
    private void deleteCheckedFiles(ObservableEmitter<Boolean> emitter) {
        if (!emitter.isDisposed()) {
            callBack.onBegin();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }

            // Reset so a second execute reports only its own totals.
            bytesDeleted = 0;
            deletedCount = 0;

            sections:
            for (int i = 0; i < fileData.size(); i++) {
                if (emitter.isDisposed()) {
                    callBack.onCancel();
                    break;
                }
                // iterate backwards so removing an entry doesn't shift the ones not yet visited
                for (int j = fileData.get(i).entries.size() - 1; j >= 0; j--) {
                    if (emitter.isDisposed()) {
                        callBack.onCancel();
                        break sections;
                    }
                    if (fileData.get(i).entries.get(j).selected && fileData.get(i).entries.get(j).file.exists()) {

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException exception) {
                            exception.printStackTrace();
                        }

                        File f = fileData.get(i).entries.get(j).file;
                        // Length is read before delete, since a deleted file reports 0. A failed
                        // delete leaves the entry, its size and the counts unchanged.
                        long size = f.length();


                        if (f.delete()) {
                            fileData.get(i).totalSize -= size;
                            fileData.get(i).entries.remove(j);
                            bytesDeleted += size;
                            deletedCount++;
                            callBack.onProgress(deletedCount);
                        }

                    }
                }
            }

            // drop sections that have no files left
            for (int i = fileData.size() - 1; i >= 0; i--) {
                if (fileData.get(i).entries.isEmpty()) {
                    fileData.remove(i);
                }
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }
        // Skipped once disposed, so onComplete is not called after cancellation.
        if (!emitter.isDisposed()) emitter.onNext(true);
        if (!emitter.isDisposed()) emitter.onComplete();
    }

    public void execute() {

        // onComplete runs on the main thread through observeOn.
        ResourceReleaser.add(Observable.create(CleanTask.this::deleteCheckedFiles).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(@NonNull Boolean aBoolean) {

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
                callBack.onComplete(bytesDeleted, deletedCount);
            }
        }));
    }
}
