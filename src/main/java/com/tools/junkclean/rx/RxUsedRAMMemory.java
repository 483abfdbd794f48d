/*
 * Reads the value from Utility.getUsedRAMMemory once on an io thread and hands it to the callback.
 * scanUsedRAM runs collectUsedRam on Schedulers.io and observes the result on the main thread.
 * collectUsedRam calls onBegin, then a single onProgress, and then emits completion, which the
 * observer maps to onFinish(true), or to onFinish(false) on error.
 */
package com.tools.junkclean.rx;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galroro.fourgbrammemorybooster.callback.IBackgroundScanCallBack;
import unnamed.ResourceReleaser;
import com.galroro.fourgbrammemorybooster.utility.Utility;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RxUsedRAMMemory {


    private final IBackgroundScanCallBack callBack;
    private final Context context;

    public RxUsedRAMMemory(IBackgroundScanCallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;

    }

    private void collectUsedRam(ObservableEmitter<Boolean> emitter) {
        if (emitter.isDisposed()) {
            callBack.onCancel();
            return;
        }

        if (!emitter.isDisposed()) {
            callBack.onBegin();
            // A single progress call carries the whole result, so there is no loop in which to
            // check for cancellation.
            callBack.onProgress(Utility.getUsedRAMMemory(context));
        }


        // The emits are guarded so that a subscriber disposed during the read receives no signals.
        if (!emitter.isDisposed()) emitter.onNext(true);
        if (!emitter.isDisposed()) emitter.onComplete();

    }

    public void scanUsedRAM() {
        // The subscription is handed to ResourceReleaser.add, the same way as in the system cache
        // scanners.
        ResourceReleaser.add(Observable.<Boolean>create(emitter -> collectUsedRam(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(@NonNull Boolean result) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callBack.onFinish(false);
                    }

                    @Override
                    public void onComplete() {
                        callBack.onFinish(true);
                    }
                }));
    }

}
