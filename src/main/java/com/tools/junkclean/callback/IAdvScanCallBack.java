/*
 * Receives storage-scan events: start, each visited path, sizes of newly found junk or APKs, the
 * two final lists, and cancellation.
 */
package com.tools.junkclean.callback;

import com.tools.junkclean.bean.JunkChild;

import java.util.List;

public interface IAdvScanCallBack {
    void onBegin();
    void onProgressShowPath(String path);
    void onProgressAdSpam(long size);
    void onProgressObsoleteAPK(long size);
    void onFinish(List<JunkChild> adSpamGroups, List<JunkChild> obsoleteApks);
    void onCancel();
}
