package unnamed;

import java.util.ArrayList;

/**
 * path has a setter but no getter here. files is null until set.
 */
public class VideoAlbum {

    public long lastModified;
    public ArrayList<RecoveredVideo> files;
    public String path;

    public VideoAlbum() {
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<RecoveredVideo> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<RecoveredVideo> files) {
        // Stores the caller's list itself, so the caller's later changes show through.
        this.files = files;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

}
