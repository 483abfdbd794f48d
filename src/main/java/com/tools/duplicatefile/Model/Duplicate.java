/*
 * Describes one file entry. Its checked flag starts true and its type code starts at 8, which is
 * outside the 1 to 5 codes in Cont.
 */
package com.tools.duplicatefile.Model;

import java.io.File;

public class Duplicate {
    private boolean checked =true;
    private File file;
    private int typeFile =8;


    public File getFile() {
        return file;
    }

    public int getTypeFile() {
        return typeFile;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Returns the value just stored, so a caller can assign and use it in one expression.
     */
    public int setTypeFile(int typeFile) {
        this.typeFile = typeFile;
        return typeFile;
    }
}
