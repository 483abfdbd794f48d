/*
 * Turns each of the four fingerprint authentication callbacks into a FingerprintAuthResponse with
 * the matching MSG_AUTH code. It posts that response to the default EventBus, so any registered
 * subscriber, such as the unlock fragments, receives it. Each override first calls the superclass
 * method. Only the code is passed on, not the message ids, texts or authentication result.
 */
package com.tools.applock.fingerprint;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import org.greenrobot.eventbus.EventBus;

public class FingerAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        EventBus.getDefault().post(new FingerprintAuthResponse(FingerprintAuthResponse.MSG_AUTH_ERROR));
    }



    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        EventBus.getDefault().post(new FingerprintAuthResponse(FingerprintAuthResponse.MSG_AUTH_FAILED));
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        EventBus.getDefault().post(new FingerprintAuthResponse(FingerprintAuthResponse.MSG_AUTH_HELP));
    }



    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        EventBus.getDefault().post(new FingerprintAuthResponse(FingerprintAuthResponse.MSG_AUTH_SUCCESS));
    }
}
