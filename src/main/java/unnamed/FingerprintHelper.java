package unnamed;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Listens for a fingerprint on the lock screens and tells its callback whether the finger matched
 * one enrolled on the device.
 */
public class FingerprintHelper {

    /** What a fingerprint attempt came to; each method does nothing unless overridden. */
    public interface FingerprintCallback {
        default void onStart() {
        }

        default void onError() {
        }

        default void onSuccess() {
        }

        default void onFailure() {
        }
    }

    private FingerprintManagerCompat manager;
    private CancellationSignal cancellationSignal;
    private FingerprintCallback callback;

    public FingerprintHelper() {
    }

    /** Whether the device has a sensor and an enrolled finger; keeps the manager for listening. */
    public boolean init(Context context) {
        manager = FingerprintManagerCompat.from(context);
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /** Another name of {@link #init(Context)}. */
    public boolean isAvailable(Context context) {
        return init(context);
    }

    public void setCallback(FingerprintCallback callback) {
        this.callback = callback;
    }

    /** Starts waiting for a finger; {@link #init(Context)} must have found one. */
    public void startListening() {
        if (manager == null) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }, null);
        if (callback != null) {
            callback.onStart();
        }
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /** Drops the callback, so that a late answer goes nowhere. */
    public void release() {
        callback = null;
        manager = null;
    }

    /** Another name of {@link #release()}. */
    public void destroy() {
        release();
    }
}
