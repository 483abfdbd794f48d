/*
 * Deletes everything the user checked in the junk list on an io thread, then reports back to the
 * activity on the main thread. deleteChecked walks the adapter's groups and their JunkChild items.
 * Checked items flagged as system or memory cache go to the activity's cleaning methods; others
 * have their cache paths removed through deleteChildFiles and deleteRecursive. When the stream
 * completes, allCleanFinished(true) runs on the main thread. The context must be a
 * JunkCleanActivity, since it is cast to one.
 */
package com.tools.junkclean.rx;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galroro.fourgbrammemorybooster.rx.DisposableManager;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.tools.junkclean.adapter.ExpandableAdapter;
import com.tools.junkclean.bean.CommonPathSize;
import com.tools.junkclean.bean.JunkChild;
import com.tools.junkclean.bean.JunkGroup;
import com.tools.junkclean.ui.JunkCleanActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class DeleteFiles {
    private final ExpandableAdapter adapter;
    private final Context context;

    public DeleteFiles(ExpandableAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    /**
     * Skips null and empty paths. A path that no longer exists is neither a directory nor a file,
     * so deleteRecursive only issues a delete call on it when isDeleteRoot is true.
     */
    private void deleteChildFiles(JunkChild ch, boolean isDeleteRoot) {
        List<CommonPathSize> commonPathSizeList = ch.getAppCachePath();
        if (commonPathSizeList != null && commonPathSizeList.size() > 0) {

            for (CommonPathSize commonPathSize : commonPathSizeList) {
                if (commonPathSize.getFilePath() != null && !commonPathSize.getFilePath().equals("")) {
                    File f = new File(commonPathSize.getFilePath());
                    deleteRecursive(f, isDeleteRoot);
                }
            }
        }
    }

    /**
     * isDeleteRoot is handed to every recursive call. With true, each subdirectory is removed
     * after its contents and the given path last; with false, only files are deleted and empty
     * directories remain.
     */
    private void deleteRecursive(File fileOrDirectory, boolean isDeleteRoot) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] filesList = fileOrDirectory.list();
            if (filesList != null && filesList.length > 0) {
                File[] children = new File[filesList.length];

                for (int i = 0; i < filesList.length; ++i) {
                    children[i] = new File(fileOrDirectory, filesList[i]);
                    if (children[i].isDirectory()) {
                        deleteRecursive(children[i],isDeleteRoot);
                    } else {
                        children[i].delete();
                    }
                }
            }
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        }

        if (isDeleteRoot){
            Objects.requireNonNull(fileOrDirectory).delete();
        }

    }

    private void deleteChecked(ObservableEmitter<Boolean> emitter) {
        if (!emitter.isDisposed()) {

            // Disposal is checked before each group and each item, so a disposed run stops partway
            // and emits neither onNext nor onComplete.
            for (int i = 0; i < adapter.getGroups().size(); i++) {
                if (emitter.isDisposed()) {
                    break;
                }
                ExpandableGroup group = (ExpandableGroup) adapter.getGroups().get(i);
                for (int j = 0; j < group.getItems().size(); j++) {
                    if (emitter.isDisposed()) {
                        break;
                    }
                    JunkChild junkChild = (JunkChild) group.getItems().get(j);
                    if (junkChild.isChecked()) {
                        // System and memory cache entries are not file based. Their activity
                        // methods are called from the io thread here because this code runs inside
                        // the create block.
                        if (junkChild.isSystemCache()) {
                            ((JunkCleanActivity) context).cleanSystemMemory();
                        } else if (junkChild.isMemoryCache()) {
                            ((JunkCleanActivity) context).cleanMemory();
                        } else {
                            JunkGroup junkGroup = (JunkGroup) group;
                            int groupIdx = junkGroup.getGroupIndex();
                            // Groups with index 0 or 2 keep their directories and lose only files.
                            // Any other index, e.g. 1, removes the listed paths entirely.
                            if (groupIdx != 0 && groupIdx != 2) {
                                deleteChildFiles(junkChild, true);
                            } else {
                                deleteChildFiles(junkChild, false);
                            }
                        }

                    }
                }
            }
        }
        if (!emitter.isDisposed()) {
            emitter.onNext(true);
        }

        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }

    }

    /**
     * onError ignores the error, so allCleanFinished is called only after a normal completion.
     */
    public void startDelete() {
        DisposableManager.add(Observable.<Boolean>create(
                emitter -> {
                    deleteChecked(emitter);

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    public void onNext(@NonNull Boolean status) {
                    }

                    public void onError(@NonNull Throwable t) {
                    }

                    public void onComplete() {
                        ((JunkCleanActivity) context).allCleanFinished(true);
                    }
                }));
    }
}
