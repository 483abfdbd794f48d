/*
 * Converts a byte count into a value and unit, dividing by 1024 until the value drops below 1024,
 * with TB as the last unit.
 */
package com.tools.bigfileclean.utility;

public class BytesFormatter {
    public OutputData getPrintSizeByModel(long sizeB) {
        String outputSize;
        // For example, 1536 bytes gives 1.5 and "KB". The value text is String.valueOf of a
        // double, so 512 bytes comes out as "512.0".
        double tmp = Double.parseDouble(String.valueOf(sizeB));
        if (tmp < 1024) {
            outputSize = String.valueOf(tmp);
            return new OutputData(outputSize, "B");
        } else {
            tmp = tmp / 1024;
        }
        if (tmp < 1024) {
            outputSize = String.valueOf(tmp);
            return new OutputData(outputSize, "KB");
        } else {
            tmp = tmp / 1024;
        }
        if (tmp < 1024) {
            outputSize = String.valueOf(tmp);
            return new OutputData(outputSize, "MB");

        } else {
            tmp = tmp / 1024;
        }

        if (tmp < 1024) {
            outputSize = String.valueOf(tmp);
            return new OutputData(outputSize, "GB");

        } else {
            tmp = tmp / 1024;
            outputSize = String.valueOf(tmp);
            return new OutputData(outputSize, "TB");
        }
    }
}
