package com.tools.whatsappclean.bean;

import com.tools.whatsappclean.utility.DateType;

import java.util.ArrayList;
import java.util.Collections;

public class File_Data {
    public final ArrayList<Media_File> media_files = new ArrayList<>();
    public DateType dateType;
    public long size;
    public boolean isChecked;
    public boolean isInitiallyExpanded = false;

    /**
     * Long.compare with swapped arguments puts the newest file first and avoids the overflow a
     * subtraction could cause.
     */
    private static int compareLastModifiedDesc(Media_File a, Media_File b) {
        return Long.compare(b.lastModified, a.lastModified);
    }

    public void sortMediaList() {
        Collections.sort(media_files, (a, b) -> compareLastModifiedDesc(a, b));
    }

}
