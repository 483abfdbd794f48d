package com.tools.whatsappclean.bean;

import java.io.File;

/**
 * One file entry; checked marks it for deletion by DeleteFiles.
 */
public class Media_File {
    public long size;
    public long lastModified;
    public boolean checked;
    public File file;


}
