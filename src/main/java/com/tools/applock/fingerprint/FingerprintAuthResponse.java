/*
 * Wraps one fingerprint result code as an event object. The four constants are the codes
 * FingerAuthCallback posts, and the code cannot change after construction.
 */
package com.tools.applock.fingerprint;

public class FingerprintAuthResponse {
    public static final int MSG_AUTH_SUCCESS = 100;
    public static final int MSG_AUTH_FAILED = 101;
    public static final int MSG_AUTH_ERROR = 102;
    public static final int MSG_AUTH_HELP = 103;

    private final int resultCode;

   public FingerprintAuthResponse(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResult() {
        return resultCode;
    }
}
