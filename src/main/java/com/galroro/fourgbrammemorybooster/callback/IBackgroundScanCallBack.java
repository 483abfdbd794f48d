/*
 * Callbacks for a background scan: start, progress updates, finish with a result flag, and
 * cancellation.
 */
package com.galroro.fourgbrammemorybooster.callback;

public interface IBackgroundScanCallBack {
    void onBegin();

    void onProgress(long progress);

    void onFinish(boolean result);

    void onCancel();
}
