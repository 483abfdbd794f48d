package com.google.android.gms.ads.nativead;

/**
 * Stand-in for AdMob's native ad (the ad SDK is not rebuilt): the screens name this type only as
 * the parameter of the method a loaded ad would be handed to, and no ad is ever loaded.
 */
public abstract class NativeAd {
}
