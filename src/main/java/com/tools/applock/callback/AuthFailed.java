package com.tools.applock.callback;

/**
 * Told by an unlock pad when the pattern or PIN entered is not the stored one.
 */
public interface AuthFailed {
    void onFailed();
}
