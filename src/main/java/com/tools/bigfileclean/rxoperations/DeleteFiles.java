package com.tools.bigfileclean.rxoperations;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galroro.fourgbrammemorybooster.rx.DisposableManager;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.tools.bigfileclean.adapter.ExpandableAdapter;
import com.tools.bigfileclean.bean.Child;
import com.tools.bigfileclean.bean.Group;
import com.tools.bigfileclean.ui.BigFileCleanActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

/**
 * Removes every checked child from the adapter's groups and deletes its file. The count is then
 * reported to the hosting activity on the main thread.
 */
public class DeleteFiles {

    private final Context context;
    private final ExpandableAdapter adapter;
    private int deletedCount = 0;

    /**
     * context must be a BigFileCleanActivity; onComplete casts it and throws ClassCastException
     * otherwise. Every adapter group must also be a Group.
     */
    public DeleteFiles(ExpandableAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    private void deleteChecked(ObservableEmitter<Boolean> user) {
        if (!user.isDisposed()) {
            for (int i = 0; i < adapter.getGroups().size() && !user.isDisposed(); i++) {
                ExpandableGroup<Child> group = adapter.getGroups().get(i);
                ((Group) group).setChecked(0);
                // Children are walked from last to first, so remove(j) shifts only entries that
                // were already visited.
                for (int j = group.getItems().size() - 1; j >= 0 && !user.isDisposed(); j--) {
                    Child item = group.getItems().get(j);
                    if (item.isChecked()) {
                        // A child is counted once it is checked, whether or not its file still
                        // exists or the delete succeeds.
                        deletedCount++;
                        ((Group) group).setGroupSize(((Group) group).getGroupSize() - item.getFileSize());
                        group.getItems().remove(j);
                        File file = new File(item.getFilePath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
        if (!user.isDisposed()) user.onNext(true);
        if (!user.isDisposed()) user.onComplete();
    }

    public void startDelete() {
        DisposableManager.add(Observable.create((ObservableOnSubscribe<Boolean>) this::deleteChecked)
                .subscribeOn(Schedulers.io())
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
                        ((BigFileCleanActivity) context).cleanFinished(deletedCount);
                    }
                }));
    }
}
