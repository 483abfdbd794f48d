/*
 * Receives junk-scan events: start, a size for each progress step, the final JunkChild list, and
 * cancellation.
 */
package com.tools.junkclean.callback;

import com.tools.junkclean.bean.JunkChild;

import java.util.List;

public interface IScanCallBack {
    void onBegin();
    void onProgress(long size);
    void onFinish(List<JunkChild> junkGroups);
    void onCancel();
}
