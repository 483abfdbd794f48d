package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for AdMob's older native-ad loader (the ad SDK is not rebuilt): a load requests
 * nothing, so the listener is never handed an ad and the loader is never loading.
 */
public class AdLoader {

    private AdLoader() {
    }

    public boolean isLoading() {
        return false;
    }

    /** Would request native ads; nothing is loaded. */
    public void loadAd(AdRequest adRequest) {
    }

    /** Collects the loader's listener and options. */
    public static class Builder {

        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;
        private NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
