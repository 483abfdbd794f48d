/*
 * Removes the selected files from the adapter's groups on the main thread, then deletes them from
 * storage on an io thread. It finally reports how many were removed to the BigFileCleanActivity on
 * the main thread. deleteChecked fills pendingFiles and deletedCount, and deletePending and
 * onComplete read them later in the same chain.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tools.bigfileclean.ui.BigFileCleanActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileCleanTask {

    private final Context context;
    private final BigFileAdapter adapter;
    /**
     * Counts selected entries taken out of the groups, not files whose delete succeeded.
     */
    private int deletedCount = 0;
    private final List<File> pendingFiles = new ArrayList<>();

    /**
     * context must be a BigFileCleanActivity; onComplete casts it and throws ClassCastException
     * otherwise. Every adapter group must also be a BigFileItem.
     */
    public FileCleanTask(BigFileAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    private void deleteChecked(ObservableEmitter<Boolean> user) {
        if (!user.isDisposed()) {
            for (int i = 0; i < adapter.getGroups().size() && !user.isDisposed(); i++) {
                BigFileItem group = (BigFileItem) adapter.getGroups().get(i);
                // Every visited group gets state 0, whether or not any of its items were selected.
                group.setState(0);
                // Walks backwards so remove(j) never shifts an index still to be visited. With
                // items a, b, c and b, c selected, c goes at j = 2, b at j = 1, and a stays.
                for (int j = group.getItems().size() - 1; j >= 0 && !user.isDisposed(); j--) {
                    JunkFile item = group.getItems().get(j);
                    if (item.isSelected()) {
                        deletedCount++;
                        group.setSize(group.getSize() - item.getSize());
                        group.getItems().remove(j);
                        // Only the path is queued here; the file itself is removed later by
                        // deletePending.
                        pendingFiles.add(new File(item.getPath()));
                    }
                }
            }
        }
        if (!user.isDisposed()) user.onNext(true);
        if (!user.isDisposed()) user.onComplete();
    }

    private void deletePending() {
        for (File file : pendingFiles) {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void execute() {
        // Because observeOn keeps order, deletePending runs on io when onNext arrives and finishes
        // before onComplete is forwarded. So setDeletedCount runs only after the deletions.
        ResourceReleaser.add(Observable.create((ObservableOnSubscribe<Boolean>) this::deleteChecked)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .doOnNext(aBoolean -> deletePending())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        ((BigFileCleanActivity) context).setDeletedCount(deletedCount);
                    }
                }));
    }
}
