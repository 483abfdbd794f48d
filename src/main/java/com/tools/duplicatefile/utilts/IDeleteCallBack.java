package com.tools.duplicatefile.utilts;

public interface IDeleteCallBack {
    void onBegin();

    void onCancel();

    void onFinish(boolean result);

    /**
     * The count of files handled so far, starting at 1.
     */
    void onProgress(int progress);
}
