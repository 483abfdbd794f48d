/*
 * Callback pair reporting whether a fingerprint check succeeded or failed.
 */
package com.tools.applock.callback;

public interface FingerPrintListener {
    void onSuccessListener();
    void onFailListener();
}
