/*
 * Mutable scan settings: a target file, an enabled flag that defaults to true and a limit that
 * defaults to 8.
 */
package unnamed;

import java.io.File;

public class ScanOptions {
    public File file;
    public boolean enabled = true;
    public int limit = 8;

    public File getFile() {
        return file;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Returns the value it just stored.
     */
    public int setLimit(int limit) {
        this.limit = limit;
        return limit;
    }
}
