/*
 * Callbacks for a delete run: start, cancel, per-file progress and final result.
 */
package unnamed;

public interface DeleteListener {
    void onBegin();

    void onCancel();

    void onComplete(boolean result);

    void onProgress(int progress);
}
