/*
 * Immutable pair of a path and its byte size; callers may store 0 as the size.
 */
package com.tools.junkclean.bean;

public class CommonPathSize {
    private final String filePath;
    private final long fileSize;

    public CommonPathSize(String filePath, long size) {
        this.filePath = filePath;
        this.fileSize = size;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }
}
