/*
 * Holds one album's folder name, last-modified time and list of videos; the list getter returns
 * the stored list itself, and it stays null until setListPhoto is called, so it must be set before
 * AlbumsVideoAdapter binds.
 */
package com.tools.recovery.module.recoveryvideo.model;

import java.util.ArrayList;

public class AlbumVideo {
    long lastModified;
    ArrayList<VideoModel> photos;
    String folderName;


    public long getLastModified() {
        return this.lastModified;
    }

    public ArrayList<VideoModel> getListPhoto() {
        return this.photos;
    }

    public String getStr_folder() {
        return this.folderName;
    }

    public void setLastModified(long j) {
        this.lastModified = j;
    }

    public void setListPhoto(ArrayList<VideoModel> arrayList) {
        this.photos = arrayList;
    }

    public void setStr_folder(String str) {
        this.folderName = str;
    }
}
