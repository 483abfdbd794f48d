/*
 * Groups a list of ScanOptions under a title. Both fields stay null until their setters run, and
 * getItems hands back the stored list itself, not a copy.
 */
package com.tools.duplicatefile.Model;

import java.util.ArrayList;

import unnamed.ScanOptions;

public class DataModel {

    ArrayList<ScanOptions> listDuplicate;
    String titleGroup;

    public ArrayList<ScanOptions> getItems() {
        return listDuplicate;
    }

    public String getTitleGroup() {
        return titleGroup;
    }

    public void setListDuplicate(ArrayList<ScanOptions> listDuplicate) {
        this.listDuplicate = listDuplicate;
    }

    public void setTitleGroup(String titleGroup) {
        this.titleGroup = titleGroup;
    }

}
