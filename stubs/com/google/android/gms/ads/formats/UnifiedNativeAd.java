package com.google.android.gms.ads.formats;

/**
 * Stand-in for AdMob's older native ad (the ad SDK is not rebuilt): the type a loader would hand
 * its listener; no ad is ever loaded.
 */
public abstract class UnifiedNativeAd {

    /** Releases the ad. */
    public void destroy() {
    }

    /** Receives a loaded ad. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
