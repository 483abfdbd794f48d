package unnamed;

import java.util.ArrayList;

/**
 * One folder that the recovery scan found audio files in: the folder's path and last-modified
 * time, and its audio files, newest first.
 */
public class AudioAlbum {

    public String path;
    public long lastModified;
    public ArrayList<AudioFile> files;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public ArrayList<AudioFile> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<AudioFile> files) {
        this.files = files;
    }
}
