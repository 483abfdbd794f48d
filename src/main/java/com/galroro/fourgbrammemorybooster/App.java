package com.galroro.fourgbrammemorybooster;

import android.app.Application;

import com.galroro.fourgbrammemorybooster.preference.PurchasePreference;

import unnamed.SubscriptionStore;

/**
 * The application object; holds the state that the screens share.
 */
public class App extends Application {

    private static App instance;

    /** Whether the user is VIP (no ads), as last worked out by {@link #updatePremiumActive()}. */
    public static boolean premiumActive;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        premiumActive = updatePremiumActive();
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Works out from the stored purchases whether the user is VIP: a lifetime "remove ads"
     * purchase, a running subscription, or a premium subscription in the subscription store.
     */
    public static boolean updatePremiumActive() {
        PurchasePreference prefs = PurchasePreference.getInstance(getInstance());
        return prefs.getPurchase() || prefs.isSubscribed()
                || SubscriptionStore.get(getInstance()).isPremium();
    }

    /** Older name of {@link #updatePremiumActive()}. */
    public static boolean getIsPurchased() {
        return updatePremiumActive();
    }

    /** Another name of {@link #updatePremiumActive()}. */
    public static boolean isPremium() {
        return updatePremiumActive();
    }
}
