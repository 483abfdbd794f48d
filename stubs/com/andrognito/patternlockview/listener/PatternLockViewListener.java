package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Stand-in for the andrognito pattern-lock library (not served by Maven Central): the callbacks a
 * {@link PatternLockView} sends while a pattern is drawn.
 */
public interface PatternLockViewListener {

    /** A finger went down on the grid. */
    void onStarted();

    /** The drawn pattern grew; {@code progressPattern} holds the dots so far, in order. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger lifted; {@code pattern} holds every dot drawn, in order. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** The pattern was cleared. */
    void onCleared();
}
