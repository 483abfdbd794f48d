package unnamed;

import java.util.List;

/**
 * Progress of JunkScanTask. onBegin and onScanFinished arrive on the main thread, the others on
 * the scanning thread.
 */
public interface JunkScanCallback {
    void onBegin();

    void onScanPath(String path);

    void onCacheSizeFound(long size);

    void onScanFinished(List<JunkItem> cacheFiles);

    void onCancel();
}
