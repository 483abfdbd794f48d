package com.tools.bigfileclean.utility;

/**
 * The declaration order matches the group indices 0 to 4 that BigFileRxScan builds.
 */
public enum FileType {
    OTHER,
    VIDEO,
    AUDIO,
    IMAGE,
    APK
}
