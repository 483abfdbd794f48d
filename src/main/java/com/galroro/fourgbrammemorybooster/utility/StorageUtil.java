/*
 * Converts byte counts into readable sizes and reads the total and free space of removable
 * external storage and of the data partition. Units step by 1024. convertStorage returns a
 * formatted string, while convertStorageSize returns a StorageSize holding a value rounded to two
 * decimals and a suffix. The two space readers return an SDCardInfo with total and free in bytes,
 * each computed as a block count times the block size. They return null when the volume is
 * unusable or StatFs rejects its path.
 */
package com.galroro.fourgbrammemorybooster.utility;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.galroro.fourgbrammemorybooster.bean.SDCardInfo;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StorageUtil {

    public static String convertStorage(long size) {
        String suffix;

        // The int threshold 1073741824 is widened to long for the comparison. GB values always
        // keep two decimals: 3221225472 gives "3.00GB".
        if (size >= 1024 * 1024 * 1024) {
            suffix = "GB";
            return String.format(Locale.US, "%.2f" + suffix, size / (1024 * 1024 * 1024.0));
        } else if (size >= 1024 * 1024) {
            suffix = "MB";
            double dividedValue = size / (1024 * 1024.0);
            // Above 100 units the decimals are dropped: 157286400 bytes is 150.0 MB and prints
            // "150MB", while 1572864 prints "1.50MB".
            return String.format(Locale.US, dividedValue > 100 ? "%.0f" + suffix : "%.2f" + suffix, dividedValue);
        } else if (size >= 1024) {
            suffix = "KB";
            double dividedValue = size / 1024.0;
            return String.format(Locale.US, dividedValue > 100 ? "%.0f" + suffix : "%.2f" + suffix, dividedValue);
        } else {
            // Below 1024 the raw count is printed, so 512 gives "512B".
            return String.format(Locale.US, "%d" + "B", size);
        }
    }

    public static StorageSize convertStorageSize(long size) {
        float result;
        String suffix;

        // US symbols force a dot as the decimal separator, so Float.parseFloat can read the text
        // back whatever the default locale.
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        StorageSize storageSize = new StorageSize();
        if (size >= 1024 * 1024 * 1024) {
            // The float cast makes this a floating-point division: 1610612736 bytes gives 1.5 with
            // suffix GB.
            result = (float) size / (1024 * 1024 * 1024);
            suffix = "GB";
        } else if (size >= 1024 * 1024) {
            result = (float) size / (1024 * 1024);
            suffix = "MB";
        } else if (size >= 1024) {
            result = (float) size / 1024;
            suffix = "KB";
        } else {
            result = (float) size;
            suffix = "B";
        }

        storageSize.value = result;
        storageSize.suffix = suffix;
        // Rounding goes through text: "#.##" keeps at most two decimals and drops trailing zeros,
        // so 1.2345 becomes "1.23" and then 1.23f.
        storageSize.value = Float.parseFloat(df.format(result));
        return storageSize;
    }

    public static SDCardInfo getSDCardInfo() {
        // Only primary external storage that is removable and mounted counts; non-removable
        // storage yields null.
        boolean externalStorageAvailable = Environment.isExternalStorageRemovable()
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (externalStorageAvailable) {
            long blockSize, blockCount, availableCount;
            File parentFile = Environment.getExternalStorageDirectory();
            try {
                StatFs sf = new StatFs(parentFile.getPath());
                // Before API 18 only the int getters exist; from API 18 on, the long variants are
                // used.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    blockSize = sf.getBlockSize();
                    blockCount = sf.getBlockCount();
                    availableCount = sf.getAvailableBlocks();
                } else {
                    blockSize = sf.getBlockSizeLong();
                    blockCount = sf.getBlockCountLong();
                    availableCount = sf.getAvailableBlocksLong();
                }

                SDCardInfo sdCardInfo = new SDCardInfo();
                // Both operands are long, so large volumes do not overflow: 1000000 blocks of 4096
                // bytes give 4096000000.
                sdCardInfo.total = blockCount * blockSize;
                sdCardInfo.free = availableCount * blockSize;
                return sdCardInfo;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static SDCardInfo getSystemSpaceInfo(Context context) {
        // Measures the partition that holds Environment.getDataDirectory, with the same block
        // arithmetic and null-on-failure rule as getSDCardInfo.
        File parentFile = Environment.getDataDirectory();
        try {
            StatFs sf = new StatFs(parentFile.getPath());
            long blockSize, blockCount, availableCount;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = sf.getBlockSize();
                blockCount = sf.getBlockCount();
                availableCount = sf.getAvailableBlocks();
            } else {
                blockSize = sf.getBlockSizeLong();
                blockCount = sf.getBlockCountLong();
                availableCount = sf.getAvailableBlocksLong();
            }

            SDCardInfo sdCardInfo = new SDCardInfo();
            sdCardInfo.total = blockCount * blockSize;
            sdCardInfo.free = availableCount * blockSize;
            return sdCardInfo;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return null;
    }
}
