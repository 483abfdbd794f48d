package unnamed;

/**
 * What a restore task reports: its start, the number of files copied so far, its end, and a
 * cancel. onBegin, onProgress and onCancel come from the task's worker thread, onComplete on the
 * main thread.
 */
public interface RestoreCallback {

    void onBegin();

    void onProgress(int progress);

    void onComplete(boolean result);

    void onCancel();
}
