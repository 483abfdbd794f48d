package com.tools.whatsappclean.utility;

/**
 * onBegin, onProgress and onCancel come from the io thread; onFinish from the main thread.
 */
public interface IDeleteCallBack {
    void onFinish(long bytesDeleted, int deletedCount);

    void onBegin();

    void onProgress(int count);

    void onCancel();
}
