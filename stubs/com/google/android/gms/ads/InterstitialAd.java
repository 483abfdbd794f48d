package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's older full-screen interstitial (the ad SDK is not rebuilt): a load loads
 * nothing, so it is never loaded and a show does nothing.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Would request an interstitial; nothing is loaded. */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows a loaded interstitial; none ever is. */
    public void show() {
    }
}
