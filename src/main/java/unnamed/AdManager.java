package unnamed;

import android.app.Activity;

/**
 * Stand-in for the ad network (AdMob / Audience Network), which is not rebuilt here: nothing
 * loads, nothing is ever "loaded", and showing an interstitial runs its close callback at once, as
 * a dismissed ad would.
 */
public final class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Would start loading an interstitial for {@code adUnitId}; loads nothing. */
    public void loadInterstitialAd(Activity activity, String adUnitId) {
    }

    /** Would start loading a native ad for {@code adUnitId}; loads nothing. */
    public void loadNativeAd(Activity activity, String adUnitId) {
    }

    public boolean isInterstitialLoaded() {
        return false;
    }

    public boolean isNativeAdLoaded() {
        return false;
    }

    /** Shows the interstitial if one is loaded; with none, runs {@code onClosed} at once. */
    public void showInterstitialAd(Activity activity, Runnable onClosed) {
        onClosed.run();
    }
}
