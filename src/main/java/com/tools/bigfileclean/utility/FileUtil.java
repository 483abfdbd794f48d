/*
 * Provides static file helpers: a case-insensitive recursive name search, recursive deletion, a
 * recursive size total that skips symbolic links, and extension extraction. The search and delete
 * helpers walk the tree by calling themselves. getDirectorySize and sizeOf call each other to
 * descend.
 */
package com.tools.bigfileclean.utility;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;

public class FileUtil {

    private FileUtil() {

    }

    /**
     * Canonicalises the parent first so links higher in the path don't count. The file then counts
     * as a link only if its own last component resolves elsewhere, which makes the canonical and
     * absolute forms differ.
     */
    private static boolean isSymbolicLink(File file) throws IOException {
        if (file.getParent() != null) {
            File canonDir = file.getParentFile().getCanonicalFile();
            file = new File(canonDir, file.getName());
        }
        return !file.getCanonicalFile().equals(file.getAbsoluteFile());
    }

    private static final BigInteger KILOBYTE = BigInteger.valueOf(1024);
    private static final BigInteger MEGABYTE = KILOBYTE.multiply(KILOBYTE);
    private static final BigInteger GIGABYTE = KILOBYTE.multiply(MEGABYTE);
    private static final BigInteger TERABYTE = KILOBYTE.multiply(GIGABYTE);

    /**
     * Appends to results the paths of files and directories whose name contains needle, ignoring
     * case. It descends only into readable directories whose own name did not match.
     */
    private static void collectMatches(String path, String needle, ArrayList<String> results) {
        File folder = new File(path);
        String[] arrayOfString = folder.list();
        if (arrayOfString != null && folder.canRead()) {
            for (String f : arrayOfString) {
                boolean canContinue = true;
                File tmp = new File(path + "/" + f);
                String name = tmp.getName();
                if (tmp.isFile() && name.toLowerCase().contains(needle.toLowerCase())) {
                    results.add(tmp.getPath());
                    canContinue = false;
                }
                if (tmp.isDirectory()) {
                    if (name.toLowerCase().contains(needle.toLowerCase())) {
                        results.add(tmp.getPath());
                        canContinue = false;
                    }
                    // A matched directory is not searched further. When path is "/" no
                    // subdirectory is entered, so a search from the root only checks its direct
                    // entries.
                    if (tmp.canRead() && canContinue && !path.equals("/")) {
                        collectMatches(tmp.getAbsolutePath(), needle, results);
                    }
                }
            }
        }
    }

    private static long sizeOf(File file) {
        if (file.isDirectory()) return getDirectorySize(file);
        return file.length();
    }

    /**
     * Files are deleted only when writable, and directories only when both readable and writable.
     * Children of a directory are removed first, then the directory itself, whose delete fails if
     * anything was left behind.
     */
    public static void deleteTarget(String path) {
        File target = new File(path);
        if (target.isFile() && target.canWrite()) {
            target.delete();
            return;
        }
        if (target.isDirectory() && target.canRead()) {
            if (target.canWrite()) {
                String[] arrayOfString = target.list();
                if (arrayOfString != null && arrayOfString.length == 0) {
                    target.delete();
                    return;
                }
                if (arrayOfString != null && arrayOfString.length > 0) {
                    for (String filename : arrayOfString) {
                        File tmpF = new File(target.getAbsolutePath() + "/" + filename);
                        if (tmpF.isDirectory()) deleteTarget(tmpF.getAbsolutePath());
                        else if (tmpF.isFile()) tmpF.delete();
                    }
                }
                if (target.exists()) target.delete();
            }
        }
    }

    public static long getDirectorySize(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {  // null if security restricted
            return 0L;
        }
        long size = 0L;
        for (File file : files) {
            try {
                if (isSymbolicLink(file)) {
                    continue;
                }
                size += sizeOf(file);
                // The total only turns negative when the long sum overflows; the loop then stops
                // and returns that negative value.
                if (size < 0) {
                    break;
                }
            } catch (IOException ignored) {
            }
        }
        return size;
    }

    public static String getExtension(String str) {
        // Takes the text after the last dot: "a.tar.gz" gives "gz", "name." gives an empty string,
        // and a name with no dot gives "".
        return str.lastIndexOf(".") == -1 ? "" : str.substring(str.lastIndexOf(".") + 1, str.length());
    }

    public static ArrayList<String> searchInDirectory(String rootPath, String needle) {
        ArrayList<String> result = new ArrayList<>();
        collectMatches(rootPath, needle, result);
        return result;
    }
}
