package com.facebook.ads;

/**
 * Stand-in for Audience Network's native ad listener (the ad SDK is not rebuilt). The stand-in
 * native ad never loads, so none of these is called.
 */
public interface NativeAdListener {

    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
