package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's start-up call (the ad SDK is not rebuilt): there is nothing to
 * start.
 */
public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
