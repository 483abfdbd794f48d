/*
 * Single callback that reports a password check as SUCCESS or FAILED.
 */
package com.tools.applock.callback;

public interface PasswordResultListener {

    void onCheck(State state);

    enum State {
        SUCCESS, FAILED
    }
}
