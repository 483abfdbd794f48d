package unnamed;

/**
 * One video found by the recovery scan (the videos of a folder are kept in a VideoAlbum): its
 * path, last-modified time, size in bytes, extension and formatted duration, and whether it is
 * selected for restoring.
 */
public class RecoveredVideo {

    public final String path;
    public final long lastModified;
    public final long size;
    public final String type;
    public final String duration;
    public boolean selected = false;

    public RecoveredVideo(String path, long lastModified, long size, String type, String duration) {
        this.path = path;
        this.lastModified = lastModified;
        this.size = size;
        this.type = type;
        this.duration = duration;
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

    public String getType() {
        return type;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
