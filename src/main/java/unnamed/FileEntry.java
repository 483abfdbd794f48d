package unnamed;

import java.io.File;

/**
 * One file entry; selected marks it for deletion by CleanTask.
 */
public class FileEntry {
    public long size;
    public long lastModified;
    public boolean selected;
    public File file;


}
