package unnamed;

import java.util.List;

/**
 * Progress of CacheScanTask. onScanFinished arrives on the main thread, the others on the
 * scanning thread.
 */
public interface CacheScanCallback {
    void onBegin();

    void onScanPath(String path);

    void onAdSpamSizeFound(long size);

    void onDownloadedSizeFound(long size);

    void onObsoleteApkSizeFound(long size);

    void onScanFinished(List<JunkItem> adSpamFiles, List<JunkItem> obsoleteApks,
                        List<JunkItem> downloadedFiles);

    void onCancel();
}
