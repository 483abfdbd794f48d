package unnamed;

import java.util.ArrayList;

/**
 * One folder that the recovery scan found photos in: the folder's path and last-modified time,
 * and its photos, newest first.
 */
public class PhotoAlbum {

    public String path;
    public long lastModified;
    public ArrayList<RecoveredPhoto> files;

    public void setPath(String path) {
        this.path = path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public ArrayList<RecoveredPhoto> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<RecoveredPhoto> files) {
        this.files = files;
    }
}
