/*
 * Deletes the cache folder of each app directory under external storage's Android/data on an io
 * thread, without reporting progress. startDelete wraps cleanCacheDirs in an Observable registered
 * with DisposableManager. cleanCacheDirs lists the app directories, skips names in the exclude
 * list, and passes each <name>/cache path to deleteRecursive. Disposal is checked before each app
 * directory, so a disposed run stops at the next one.
 */
package com.tools.junkclean.rx;

import android.os.Environment;

import com.galroro.fourgbrammemorybooster.rx.DisposableManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class DeleteCacheOreo {

    public DeleteCacheOreo() {}

    /**
     * Returns false only when external storage is not mounted, which is checked again at every
     * level. Failed File.delete calls are ignored and still yield true. With deleteChildRootDir
     * true, a path that is not a directory is left alone; a directory has its contents removed
     * depth-first and is then deleted itself.
     */
    private static boolean deleteRecursive(File file, boolean deleteChildRootDir) {
        if (!isExternalStorageMounted()) {
            return false;
        }
        if (file != null && file.exists()) {
            boolean hasDeleteRootDir = true;
            if (deleteChildRootDir) {
                if (!file.isDirectory()) {
                    hasDeleteRootDir = false;
                }
            }

            if (hasDeleteRootDir){
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        File[] childFiles = files;
                        int childCount = files.length;

                        // Children are deleted before their parent because File.delete cannot
                        // remove a non-empty directory. The first false from a child aborts the
                        // remaining ones.
                        for (int index = 0; index < childCount; ++index) {
                            File child = childFiles[index];
                            boolean success = deleteRecursive(child, false);
                            if (!success) {
                                return false;
                            }
                        }
                    }
                }

                file.delete();
            }
        }

        return true;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    // Clears Android/data/<package>/cache for every app not in the exclude list
    private static void cleanCacheDirs(List<String> excludeApps, ObservableEmitter<Boolean> emitter) {
        // A null or empty exclude list means every app's cache is cleared. Entries are matched
        // against the bare directory name, e.g. excluding "a.b" skips Android/data/a.b/cache.
        if (!emitter.isDisposed() && isExternalStorageMounted()) {
            File externalDirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data");
            String cachePathTemplate = externalDirFile.getAbsolutePath() + "/%s/cache";
            if (externalDirFile.isDirectory()) {
                File[] dirFile = externalDirFile.listFiles();
                if (dirFile != null && dirFile.length > 0) {
                    File cacheDir = null;
                    File[] appDirs = dirFile;
                    int appDirCount = dirFile.length;

                    for (int index = 0; index < appDirCount; ++index) {
                        File f = appDirs[index];
                        if (emitter.isDisposed()) {
                            break;
                        }

                        if (f != null) {
                            if (excludeApps != null && excludeApps.size() > 0) {
                                if (!excludeApps.contains(f.getName())) {
                                    String result = String.format(cachePathTemplate, f.getName());
                                    cacheDir = new File(result);
                                    deleteRecursive(cacheDir, true);
                                }
                            } else {
                                String result = String.format(cachePathTemplate, f.getName());
                                cacheDir = new File(result);
                                deleteRecursive(cacheDir, true);
                            }
                        }
                    }
                }
            }
        }

        // onComplete is also sent when storage is unmounted or Android/data is missing, so the
        // stream still ends unless it was disposed.
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }

    }

    /**
     * Subscribes with no observer, so nothing is notified when deletion finishes. The Disposable
     * goes to DisposableManager.
     */
    public void startDelete(final List<String> exculedApps) {
        DisposableManager.add(Observable.<Boolean>create(
                emitter -> {
                    cleanCacheDirs(exculedApps, emitter);
                })
                .subscribeOn(Schedulers.io())
                .subscribe());
    }
}
