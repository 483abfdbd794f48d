package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * File helpers of the recovery tool: folder listing, the restore folders under shared storage and
 * the video duration text.
 */
public final class FileSizeFormatter {

    /** Root of shared storage that restore folders are resolved against; set by initialize. */
    static String storageRoot;
    /** The restore folders, set by SystemHelper.init; empty until then. */
    static String photoRestorePath = "";
    static String videoRestorePath = "";
    static String audioRestorePath = "";

    private FileSizeFormatter() {
    }

    /** Reads the shared-storage root that resolvePath builds on. */
    public static void initialize() {
        storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The entries of the folder at {@code path}, or null if it is no readable folder. */
    public static File[] listFiles(String path) {
        return new File(path).listFiles();
    }

    /**
     * The absolute path of {@code folder} (a restore folder name from the strings) under shared
     * storage.
     */
    public static String resolvePath(Context context, String folder) {
        return new File(storageRoot, folder).getAbsolutePath();
    }

    /** A duration in milliseconds as "m:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String getPhotoRestorePath() {
        return photoRestorePath;
    }

    public static String getVideoRestorePath() {
        return videoRestorePath;
    }

    public static String getAudioRestorePath() {
        return audioRestorePath;
    }
}
