/*
 * Deletes the files recorded for one JunkChild on an io thread. startDelete runs deleteCachePaths,
 * which walks the child's cache paths and hands each non-empty one to deleteFiles. The constructor
 * flag decides whether directories themselves are removed or only the files inside them.
 */
package com.tools.junkclean.rx;

import unnamed.ResourceReleaser;
import com.tools.junkclean.bean.CommonPathSize;
import com.tools.junkclean.bean.JunkChild;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class DeleteFile {

    private final JunkChild junkChild;
    private final boolean isDeleteRootDir;

    public DeleteFile(JunkChild junkChild, boolean isDeleteRootDir) {
        this.junkChild = junkChild;
        this.isDeleteRootDir = isDeleteRootDir;
    }

    /**
     * The flag is passed down the recursion. With true, every subdirectory and finally the given
     * path are deleted after their contents; with false, all files go but the directory tree
     * stays. With true, a null file makes requireNonNull throw NullPointerException.
     */
    private void deleteFiles(File file, boolean shouldDeleteRootPath) {
        if (file != null && file.isDirectory()) {
            String[] filePaths = file.list();
            if (filePaths != null && filePaths.length > 0) {
                File[] children = new File[filePaths.length];

                for (int i = 0; i < filePaths.length; ++i) {
                    children[i] = new File(file, filePaths[i]);
                    if (children[i].isDirectory()) {
                        deleteFiles(children[i],shouldDeleteRootPath);
                    } else {
                        children[i].delete();
                    }
                }
            }
        } else if (file != null && file.isFile()) {
            file.delete();
        }

        if (shouldDeleteRootPath){
            Objects.requireNonNull(file).delete();
        }

    }

    private void deleteCachePaths(ObservableEmitter<Boolean> emitter) {
        if (!emitter.isDisposed()) {
            List<CommonPathSize> child = this.junkChild.getAppCachePath();
            if (child != null && child.size() > 0) {
                Iterator iterator = child.iterator();

                while(iterator.hasNext()) {
                    CommonPathSize comm = (CommonPathSize)iterator.next();
                    if (emitter.isDisposed()) {
                        break;
                    }

                    // Null and empty paths are skipped. Disposal is checked before each path, so a
                    // disposed run leaves the rest untouched.
                    if (comm.getFilePath() != null && !comm.getFilePath().equals("")) {
                        File f = new File(comm.getFilePath());
                        deleteFiles(f,isDeleteRootDir);
                    }
                }
            }
        }

        // onComplete is sent only if the stream was not disposed; no observer consumes it.
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }

    }

    public void startDelete() {
        // Runs on the io scheduler with no observer. Disposal through ResourceReleaser stops the
        // loop at the next path.
        ResourceReleaser.add(Observable.<Boolean>create((emitter) -> {
            this.deleteCachePaths(emitter);
        }).subscribeOn(Schedulers.io()).subscribe());
    }
}
