package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad request (the ad SDK is not rebuilt): an empty request that the
 * stand-in ad views take and never send.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /** Builds the empty request. */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
