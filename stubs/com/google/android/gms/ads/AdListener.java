package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad listener (the ad SDK is not rebuilt): the callbacks the screens
 * override. The stand-in ads never load or show, so none of them is ever called.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
