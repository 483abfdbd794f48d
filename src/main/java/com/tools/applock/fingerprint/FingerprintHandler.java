package com.tools.applock.fingerprint;

import android.content.Context;

import com.galroro.fourgbrammemorybooster.utility.Utility;

import unnamed.FingerprintHelper;

/**
 * The older screens' name for the fingerprint listener: checks for a sensor with an enrolled
 * finger, then waits for a finger through {@link FingerprintHelper} and reports the answer to its
 * {@link Callback}.
 */
public class FingerprintHandler extends FingerprintHelper {

    /** What a fingerprint attempt came to. */
    public interface Callback {
        void onAuthenticated();

        void onError();

        void onFailed();
    }

    private Context context;

    /** Whether the device has a sensor and an enrolled finger; keeps the context for {@link #init()}. */
    public boolean checkFingerprint(Context context) {
        this.context = context;
        return Utility.checkFingerPrintAvailability(context);
    }

    /** Takes the fingerprint service of the checked context. */
    public void init() {
        init(context);
    }

    public void startListening(Callback callback) {
        setCallback(new FingerprintCallback() {
            @Override
            public void onError() {
                callback.onError();
            }

            @Override
            public void onSuccess() {
                callback.onAuthenticated();
            }

            @Override
            public void onFailure() {
                callback.onFailed();
            }
        });
        startListening();
    }

    /** Drops the callback and the service, so that a late answer goes nowhere. */
    public void fullStopListening() {
        release();
    }
}
