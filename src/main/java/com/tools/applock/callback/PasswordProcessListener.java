/*
 * Callback pair reporting success or failure of a password step.
 */
package com.tools.applock.callback;

public interface PasswordProcessListener {
    public void onSuccess();
    public void onFails();
}
