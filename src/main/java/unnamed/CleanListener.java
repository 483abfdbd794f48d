package unnamed;

/**
 * onBegin, onProgress and onCancel come from the io thread; onComplete from the main thread.
 */
public interface CleanListener {
    void onComplete(long bytesDeleted, int deletedCount);

    void onBegin();

    void onProgress(int count);

    void onCancel();
}
