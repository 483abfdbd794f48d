/*
 * Callbacks for a pattern drawn on a PatternLockView: start, each update, the final detected dots,
 * and clearing.
 */
package unnamed;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * 图案解锁回调接口
 */
public interface PatternLockListener {
    void onPatternUpdated(List<PatternLockView.Dot> pattern);

    void onPatternStarted();

    void onPatternCleared();

    void onPatternDetected(List<PatternLockView.Dot> pattern);
}
