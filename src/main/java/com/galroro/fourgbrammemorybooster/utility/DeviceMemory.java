package com.galroro.fourgbrammemorybooster.utility;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * Sizes for the first-generation screens: internal storage totals and the texts of RAM, cache
 * and storage sizes.
 */
public class DeviceMemory {

    /**
     * Formats a size given in kB (1024 bytes) as KB, MB or GB; with {@code decimals} one digit
     * after the point, else a whole number. Example: 5120 gives "5.0 MB" or "5 MB".
     */
    public static String formatSize(float sizeKb, boolean decimals) {
        String unit = "KB";
        float size = sizeKb;
        if (size >= 1024) {
            size /= 1024;
            unit = "MB";
            if (size >= 1024) {
                size /= 1024;
                unit = "GB";
            }
        }
        return String.format(Locale.US, decimals ? "%.1f %s" : "%.0f %s", size, unit);
    }

    /** Formats a size in bytes with one decimal in the largest unit below it: 1536 gives "1.5 KB". */
    public static String bytesToHuman(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /** Size in bytes of the data partition. */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /** Free bytes of the data partition that apps can use. */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
