package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Stand-in for the andrognito pattern-lock library (not served by Maven Central): turns a drawn
 * pattern into the string that the app stores and compares.
 */
public final class PatternLockUtils {

    private PatternLockUtils() {
    }

    /**
     * One character per dot, in drawing order: the dot's index on the grid (row * columns +
     * column), so the 3 x 3 grid gives the digits 0 to 8.
     */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            builder.append(dot.getRow() * patternLockView.getDotCount() + dot.getColumn());
        }
        return builder.toString();
    }
}
