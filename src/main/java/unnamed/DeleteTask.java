/*
 * Deletes a list of files on an RxJava io thread and reports through a DeleteListener. execute
 * wraps deleteFilesInBackground in an Observable, registers the subscription with ResourceReleaser
 * and observes the single Boolean result on the main thread. Files under a secondary storage root
 * from listStorageRoots are deleted through the tree URI saved as "sdCardUri" in default
 * preferences. Other files use File.delete. onBegin, onProgress and onCancel run on the worker
 * thread; onComplete runs on the main thread.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeleteTask {
    private final String logTag = getClass().getName();
    private final DeleteListener callback;
    private final Context context;
    private final ArrayList<File> files;
    /**
     * Number of files handled so far, counting missing or failed ones; it matches the last value
     * passed to onProgress.
     */
    private int progress = 0;

    public DeleteTask(DeleteListener callBack, ArrayList<File> files, Context context) {
        this.callback = callBack;
        this.files = files;
        this.context = context;
    }

    /**
     * Resolves a path to a DocumentFile under the saved tree. The path relative to its storage
     * root is split on "/", and each segment is looked up with findFile, creating any that are
     * missing. Returns null when no root matches, canonicalization fails or no tree URI is saved.
     */
    @Nullable
    private DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {
        String uriString = PreferenceManager.getDefaultSharedPreferences(context).getString("sdCardUri", "");
        Log.i(logTag, "getDocumentFile: " + uriString);
        String storageRoot = findStorageRoot(file, context);
        if (storageRoot == null) {
            return null;
        }
        String relativePath = null;
        boolean isRoot = false;
        try {
            String canonicalPath = file.getCanonicalPath();
            // For root /storage/1234-5678 and file /storage/1234-5678/DCIM/a.jpg, the +1 skips the
            // separator and gives DCIM/a.jpg.
            if (!storageRoot.equals(canonicalPath)) {
                relativePath = canonicalPath.substring(storageRoot.length() + 1);
            } else {
                isRoot = true;
            }
        } catch (IOException ignored) {
            return null;
        } catch (Exception ignored) {
            // Any other exception treats the file as the root, so the tree's own DocumentFile is
            // returned.
            isRoot = true;
        }
        if (uriString == null || uriString.equals("")) {
            return null;
        }
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, Uri.parse(uriString));
        if (isRoot) {
            return documentFile;
        }
        // Each step replaces documentFile with the found or newly created child, so the loop ends
        // on the target.
        String[] parts = relativePath.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            DocumentFile child = documentFile.findFile(parts[i]);
            if (child == null) {
                // The last part becomes a file unless a directory was requested
                if (i >= parts.length - 1 && !isDirectory) {
                    // The MIME type comes from the file's extension through MimeTypeMap; for
                    // example, "jpg" gives "image/jpeg".
                    String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                    Log.i(logTag, "getDocumentFile: " + extension);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (mimeType != null && !TextUtils.isEmpty(mimeType)) {
                        documentFile = documentFile.createFile(mimeType, parts[i]);
                    } else {
                        documentFile = documentFile.createFile(mimeType, parts[i]);
                    }
                } else {
                    // Intermediate segments, and the last one when isDirectory is true, are
                    // created as directories.
                    documentFile = documentFile.createDirectory(parts[i]);
                }
            } else {
                documentFile = child;
            }
        }
        return documentFile;
    }

    /**
     * Returns the first root that the canonical path starts with, or null. A canonical-path
     * failure returns null at once instead of trying the next root.
     */
    @TargetApi(19)
    private static String findStorageRoot(File file, Context context) {
        for (String root : listStorageRoots(context)) {
            try {
                if (file.getCanonicalPath().startsWith(root)) {
                    return root;
                }
            } catch (IOException ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * Finds the base of each secondary volume from the app's per-volume files directories,
     * skipping the primary one from getExternalFilesDir. For example,
     * /storage/1234-5678/Android/data/.../files/external is cut before "/Android/data" to give
     * /storage/1234-5678.
     */
    @TargetApi(19)
    private static String[] listStorageRoots(Context context) {
        List<String> roots = new ArrayList<>();
        for (File file : context.getExternalFilesDirs("external")) {
            if (file != null && !file.equals(context.getExternalFilesDir("external"))) {
                int lastIndexOf = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (lastIndexOf < 0) {
                    Log.w("log", "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String substring = file.getAbsolutePath().substring(0, lastIndexOf);
                    try {
                        // Canonicalized so the prefix test in findStorageRoot compares canonical
                        // paths; on failure the raw path is kept.
                        substring = new File(substring).getCanonicalPath();
                    } catch (IOException ignored) {
                    }
                    roots.add(substring);
                }
            }
        }
        // With no secondary volume found, a fixed fallback path is used, so the array is never
        // empty.
        if (roots.isEmpty()) {
            roots.add("/storage/sdcard1");
        }
        return roots.toArray(new String[0]);
    }

    /**
     * Calls onBegin, waits one second, then handles the files in order, waiting 100 ms before each
     * and waiting two seconds after the loop. allDeleted starts true and turns false on any failed
     * delete or exception. Files that no longer exist leave it unchanged.
     */
    private void deleteFilesInBackground(ObservableEmitter<Boolean> observableEmitter) {
        boolean allDeleted = true;
        if (!observableEmitter.isDisposed()) {
            this.callback.onBegin();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int i = 0;
            while (true) {
                if (i >= this.files.size()) {
                    break;
                } else if (observableEmitter.isDisposed()) {
                    this.callback.onCancel();
                    break;
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (this.files.get(i).exists()) {
                        isOnExtSdCard(this.files.get(i), this.context);
                        // Deletion through the document tree is used only on API 21 and up for
                        // files under a detected secondary root.
                        if (Build.VERSION.SDK_INT >= 21 && isOnExtSdCard(this.files.get(i), this.context)) {
                            try {
                                // A null result or a failed delete marks the run as incomplete.
                                // That file is left in place and progress still advances.
                                DocumentFile documentFile = getDocumentFile(this.files.get(i), false, this.context);
                                if (documentFile == null || !documentFile.delete()) {
                                    allDeleted = false;
                                }
                            } catch (Exception e) {
                                allDeleted = false;
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // A failed deletion marks the run as incomplete.
                                if (!this.files.get(i).delete()) {
                                    allDeleted = false;
                                }
                            } catch (Exception e) {
                                allDeleted = false;
                                e.printStackTrace();
                            }
                        }
                    }
                    // Progress counts files handled, not files deleted: after the third of ten
                    // files, onProgress(3) is called whether or not that delete succeeded.
                    i++;
                    this.progress = i;
                    this.callback.onProgress(i);
                }
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Emits only while still subscribed, so a disposed run never reaches onComplete.
        if (!observableEmitter.isDisposed()) {
            observableEmitter.onNext(allDeleted);
        }
        if (!observableEmitter.isDisposed()) {
            observableEmitter.onComplete();
        }
    }

    /**
     * Each call lists the storage roots again, so the two calls in the loop each do that work.
     */
    @TargetApi(19)
    public static boolean isOnExtSdCard(File file, Context context) {
        return findStorageRoot(file, context) != null;
    }

    public String getType(Context context, File file) {
        return context.getContentResolver().getType(Uri.fromFile(file));
    }

    /**
     * Returns immediately; the Observable runs on an io thread when subscribeWith subscribes.
     */
    public void execute() {
        DeleteTask deleteFiles = this;
        // Registered with ResourceReleaser so it can be disposed from elsewhere. Errors are
        // dropped in onError.
        ResourceReleaser.add(Observable.<Boolean>create(emitter -> deleteFiles.deleteFilesInBackground(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    // Holds the last onNext value so that onComplete can pass it to the listener.
                    private boolean deleted = false;

                    @Override
                    public void onComplete() {
                        // onComplete runs on the main thread and receives whether every deletion succeeded.
                        DeleteTask.this.callback.onComplete(deleted);
                    }

                    @Override
                    public void onNext(@NonNull Boolean bool) {
                        deleted = bool;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }
                }));
    }
}
