package com.galroro.fourgbrammemorybooster.utility;

/**
 * Text to number for stored values.
 */
public class StrUtil {

    /** The whole number in {@code value}, or 0 when it holds none. */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
