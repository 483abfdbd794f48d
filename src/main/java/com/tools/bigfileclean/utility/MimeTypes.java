package com.tools.bigfileclean.utility;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

import unnamed.JunkType;

/**
 * Decides which files the big-file scan keeps and sorts them by kind, from the MIME type of the
 * file name's extension.
 */
public class MimeTypes {

    /** Files of this size or more count as big: 10 MB. */
    public static final long BIG_FILE_SIZE = 10L * 1024 * 1024;

    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private MimeTypes() {
    }

    public static boolean isBigFile(File file) {
        return file.length() >= BIG_FILE_SIZE;
    }

    /**
     * The MIME type of the file's extension, or null when the extension is unknown. Lower case, so
     * "MOVIE.MP4" gives "video/mp4".
     */
    public static String getMimeType(File file) {
        String extension = FileUtil.getExtension(file.getName()).toLowerCase(Locale.US);
        if (extension.isEmpty()) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * VIDEO, AUDIO or IMAGE by the MIME type's top-level type, APK for Android packages and OTHER
     * for the rest, unknown extensions included.
     */
    public static JunkType checkFileType(File file, Context context) {
        String mimeType = getMimeType(file);
        if (mimeType == null) {
            return JunkType.OTHER;
        } else if (mimeType.equals(APK_MIME_TYPE)) {
            return JunkType.APK;
        } else if (mimeType.startsWith("video/")) {
            return JunkType.VIDEO;
        } else if (mimeType.startsWith("audio/")) {
            return JunkType.AUDIO;
        } else if (mimeType.startsWith("image/")) {
            return JunkType.IMAGE;
        }
        return JunkType.OTHER;
    }
}
