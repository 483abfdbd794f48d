/*
 * Helpers for showing a byte count with a binary unit and for listing a directory without ever
 * getting a null array.
 */
package unnamed;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils2 {

    private final static String[] SIZE_UNITS = {
            "B",
            "KB",
            "MB",
            "GB",
            "TB"
    };

    public static String formatSize(final long sizeBits) {
        if (sizeBits <= 0) {
            return "";
        }

        // The unit index is the floor of log base 1024, capped at TB; e.g. 1536 gives 1.06, so
        // index 1, and prints "1.5 KB".
        final var unitIndex = Math.min((int) (Math.log10(sizeBits) / Math.log10(1024)), SIZE_UNITS.length - 1);
        return new DecimalFormat("#,##0.#").format(sizeBits / Math.pow(1024, unitIndex)) + " " +
                SIZE_UNITS[unitIndex];
    }

    public static File[] listFilesSafely(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return new File[0];
        }
        File[] files = dir.listFiles();
        return files != null ? files : new File[0];
    }
}
