package unnamed;

import java.io.File;
import java.util.List;

/**
 * Receives scan events: start, each big file found, the grouped result, or cancellation.
 */
public interface BigFileScanListener {

    void onBegin();

    void onFileFound(File file);

    void onComplete(List<BigFileItem> result);

    void onCancel();
}
