package com.tools.applock.callback;

/**
 * Told by an unlock pad when the pattern, PIN or fingerprint opened the lock.
 */
public interface UnlockDone {
    void onSuccess();
}
