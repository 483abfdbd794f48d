package unnamed;

/**
 * One audio file found by the recovery scan: its path, last-modified time and size in bytes, and
 * whether it is selected for restoring (not at first).
 */
public class AudioFile {

    public final String path;
    public final long lastModified;
    public final long size;
    public boolean selected = false;

    public AudioFile(String path, long lastModified, long size) {
        this.path = path;
        this.lastModified = lastModified;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
