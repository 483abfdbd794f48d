/*
 * Deletes the file at one path on an io thread without waiting for a result. The subscription is
 * registered in ResourceReleaser so it can be disposed.
 */
package unnamed;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

public class FileRemover {

    private final String path;

    public FileRemover(String path) {
        this.path = path;
    }

    public void delete() {
        // If the subscription is disposed through ResourceReleaser before this body runs, the
        // delete is skipped.
        ResourceReleaser.add(Observable.create(new ObservableOnSubscribe() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter e) {
                        if (!e.isDisposed()) {
                            File file = new File(path);
                            // A missing file is skipped, and the result of delete is ignored, so a
                            // failed delete is not reported.
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        // The completion has no listener, since subscribe is called without
                        // observer or handlers.
                        if (!e.isDisposed()) e.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe());
    }
}
