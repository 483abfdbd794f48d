/*
 * Describes one photo by its file path, last-modified time and size, plus a selection flag. The
 * path is what SectionListDataAdapter loads and what RestorePhotoFiles copies from.
 */
package com.tools.recovery.module.recoveryphoto.model;

public class PhotoModel {

    /**
     * Selection flag, false for every new instance until setIsCheck changes it.
     */
    boolean isCheck = false;
    String pathPhoto;
    long lastModified;
    long sizePhoto;

    public PhotoModel(String pathPhoto, long lastModified, long sizePhoto) {
        this.pathPhoto = pathPhoto;
        this.lastModified = lastModified;
        this.sizePhoto = sizePhoto;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getPathPhoto() {
        return pathPhoto;
    }

    public long getSizePhoto() {
        return sizePhoto;
    }

    public void setIsCheck(boolean z) {
        isCheck = z;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setPathPhoto(String str) {
        this.pathPhoto = str;
    }

    public void setSizePhoto(long sizePhoto) {
        this.sizePhoto = sizePhoto;
    }
}
