package com.galroro.fourgbrammemorybooster;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galroro.fourgbrammemorybooster.preference.PurchasePreference;

import unnamed.AppOpenManager;
import unnamed.CleanStatus;
import unnamed.ResourceReleaser;
import unnamed.SubscriptionStore;

/**
 * The application object; holds the state that the screens share.
 */
public class App extends Application {

    private static App instance;

    /** Whether the user is VIP (no ads), as last worked out by {@link #updatePremiumActive()}. */
    public static boolean premiumActive;

    /** The app-open ad, preloaded by the first-run screen. */
    public final AppOpenManager appOpenManager = new AppOpenManager();

    /** Number of this app's activities between onStart and onStop. */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        premiumActive = updatePremiumActive();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Whether another of the app's screens is on show. A screen coming back from the background
     * (onRestart) sees false and asks for the lock again; one coming back from another of the
     * app's screens sees true, as that screen stops only afterwards.
     */
    public boolean isInForeground() {
        return startedActivities > 0;
    }

    /** Disposes of the background subscriptions that the screens left running. */
    public void releaseListeners() {
        ResourceReleaser.release();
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

    /** The junk and memory alerts, shared by the notification bar and the screens. */
    private static CleanStatus sharedState = new CleanStatus();

    public static CleanStatus getSharedState() {
        return sharedState;
    }

    public static void setSharedState(CleanStatus state) {
        sharedState = state;
    }
}
