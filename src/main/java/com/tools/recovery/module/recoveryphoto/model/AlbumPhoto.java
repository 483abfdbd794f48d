/*
 * Groups the photos of one folder with the folder name and a last-modified time. listPhoto stays
 * null until setListPhoto is called, and AlbumsPhotoAdapter reads its size when binding, so it has
 * to be set first.
 */
package com.tools.recovery.module.recoveryphoto.model;

import java.util.ArrayList;

public class AlbumPhoto {

    String folderName;
    long lastModified;
    ArrayList<PhotoModel> listPhoto;

    public long getLastModified() {
        return lastModified;
    }

    public ArrayList<PhotoModel> getListPhoto() {
        return listPhoto;
    }

    public String getStr_folder() {
        return folderName;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setListPhoto(ArrayList<PhotoModel> listPhoto) {
        this.listPhoto = listPhoto;
    }

    public void setStr_folder(String str_folder) {
        this.folderName = str_folder;
    }
}
