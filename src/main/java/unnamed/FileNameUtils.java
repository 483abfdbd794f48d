package unnamed;

import java.io.File;

/**
 * File-name helpers of the WhatsApp cleaner.
 */
public class FileNameUtils {

    /** The text after the last dot of the file's name: "a.tar.gz" gives "gz", "README" gives "". */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }
}
