/*
 * Static helpers that format byte counts for display, take the last path segment and list a
 * directory without returning null.
 */
package com.tools.duplicatefile.utilts;

import java.io.File;
import java.text.DecimalFormat;

public class Utils {
    public static String formatSize(long size) {

        // Zero and negative sizes give an empty string, which also keeps log10 away from zero and
        // negative input.
        if(size <= 0) return "";

        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };

        // Picks the power of 1024 from the base-1024 logarithm, capped at TB. For 1,536,000 bytes
        // the log is about 2.06, so group 2 and 1,536,000/1,048,576 ≈ 1.46, shown as "1.5 MB".
        int digitGroup = Math.min((int) (Math.log10(size)/Math.log10(1024)), units.length - 1);

        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroup)) + " " + units[digitGroup];

    }

    public static String getFileName(final String filePath) {
        // With no slash, lastIndexOf gives -1, so the whole path is returned.
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    public static File[] getFileList(String dirPath){
        File dir = new File(dirPath);
        if (!dir.isDirectory()){
            return new File[0];
        }

        // listFiles() can still return null on an I/O error; that gives an empty array too.
        File[] files = dir.listFiles();
        return files != null ? files : new File[0];
    }
}
