package io.github.handharbeni.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for the Matisse media picker (not served by Maven Central): the kinds of media the
 * picker can offer.
 */
public enum MimeType {
    IMAGE,
    VIDEO;

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(VIDEO);
    }
}
