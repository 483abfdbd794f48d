/*
 * execute wraps deleteChecked in an Observable that runs on an io thread and reports back on the
 * main thread. The subscription is handed to ResourceReleaser. Once the walk over the adapter's
 * groups finishes, onComplete casts the context to JunkCleanActivity and asks it for the remaining
 * cleanup steps. A disposed stream stops the walk between items and skips those steps.
 */
package unnamed;

import android.content.Context;

import com.tools.junkclean.ui.JunkCleanActivity;

import java.io.File;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The clean step of the junk screen: on an io thread it deletes the files of every checked row
 * outside the app-cache group, then has the screen clear the app caches it keeps (CacheCleaner),
 * record the time and refresh the notification. The context must be the JunkCleanActivity.
 */
public class AdRowLoader {

    private final JunkCleanAdapter adapter;
    private final Context context;

    public AdRowLoader(JunkCleanAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    public void execute() {
        // The returned DisposableObserver is what gets registered, so disposing it sets isDisposed
        // on the emitter that deleteChecked checks.
        ResourceReleaser.add(Observable.<Boolean>create(this::deleteChecked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean done) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    // This runs only after deleteChecked reaches onComplete, so the screen's own
                    // cleanup follows the file deletion and never overlaps it.
                    @Override
                    public void onComplete() {
                        // The cast throws ClassCastException if the constructor was given any
                        // other Context.
                        JunkCleanActivity activity = (JunkCleanActivity) context;
                        activity.deleteSelectedJunk();
                        activity.updateNotificationService(true);
                    }
                }));
    }

    private void deleteChecked(ObservableEmitter<Boolean> emitter) {
        for (Object group : adapter.getGroups()) {
            JunkCategory category = (JunkCategory) group;
            // The group with index 0 is left to the activity's deleteSelectedJunk rather than
            // being deleted here by path.
            if (category.getIndex() == 0) {
                continue;
            }
            for (JunkItem item : category.getItems()) {
                // The check runs before each item, so disposal stops the walk and neither onNext
                // nor onComplete is sent.
                if (emitter.isDisposed()) {
                    return;
                }
                if (item.isChecked()) {
                    for (String path : item.getPaths()) {
                        delete(new File(path));
                    }
                }
            }
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a directory it cannot read, so recursion
        // stops there. Children go first because a directory must be empty before File.delete
        // removes it.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The boolean result is not checked, so a file that cannot be deleted is silently kept.
        file.delete();
    }
}
