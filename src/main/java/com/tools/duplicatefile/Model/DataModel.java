package com.tools.duplicatefile.Model;

import java.util.ArrayList;

/**
 * One section: a group title and the files listed under it. The list stays null until set.
 */
public class DataModel {

    ArrayList<Duplicate> listDuplicate;
    String titleGroup;

    public ArrayList<Duplicate> getListDuplicate() {
        return listDuplicate;
    }

    public String getTitleGroup() {
        return titleGroup;
    }

    public void setListDuplicate(ArrayList<Duplicate> listDuplicate) {
        this.listDuplicate = listDuplicate;
    }

    public void setTitleGroup(String titleGroup) {
        this.titleGroup = titleGroup;
    }

}
