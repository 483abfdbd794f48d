package unnamed;

/**
 * The declaration order matches the group indices 0 to 4 that BigFileScanTask builds.
 */
public enum JunkType {
    OTHER,
    VIDEO,
    AUDIO,
    IMAGE,
    APK
}
