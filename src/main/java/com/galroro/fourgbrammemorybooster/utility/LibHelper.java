package com.galroro.fourgbrammemorybooster.utility;

/**
 * Stand-in for the app's native helper library, which decodes the encoded ad-unit ids and tells
 * whether ads may run. The native library is not rebuilt: nothing is decoded and ads are off.
 */
public final class LibHelper {

    private LibHelper() {
    }

    /** Would decode an ad-unit id; decodes nothing and returns "". */
    public static String a(String encoded) {
        return "";
    }

    /** Whether ads may load; always false here. */
    public static boolean b() {
        return false;
    }
}
