/*
 * Starts with both purchase flags cleared, then turns on one stored purchase at a time and checks
 * after each change that all three premium accessors of App return the expected value.
 */
package com.galroro.fourgbrammemorybooster;

import static org.junit.Assert.assertEquals;

import com.galroro.fourgbrammemorybooster.preference.PurchasePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SubscriptionStore;

/** The VIP rule: any one stored purchase makes the user premium, under every name the app asks. */
@RunWith(RobolectricTestRunner.class)
public class AppPremiumTest {

    private App app;
    private PurchasePreference prefs;

    @Before
    public void unpaid() {
        app = (App) RuntimeEnvironment.getApplication();
        prefs = PurchasePreference.getInstance(app);
        // Both flags start false, so the first check really sees no purchase at all.
        prefs.setPurchase(false);
        prefs.setSubscribed(false);
    }

    @Test
    public void eachStoredPurchaseMakesTheUserPremium() {
        assertPremium(false);

        prefs.setPurchase(true);
        assertPremium(true);
        prefs.setPurchase(false);

        prefs.setSubscribed(true);
        assertPremium(true);
        prefs.setSubscribed(false);
        // An expired subscription alone is not premium.
        prefs.setSubscriptionExpired(true);
        assertPremium(false);

        // The expired flag is still true at this point, so this premium flag must be enough on its
        // own.
        SubscriptionStore.get(app).setPremium(true);
        assertPremium(true);
    }

    /**
     * updatePremiumActive runs first; the two readers that follow must then agree with it.
     */
    private static void assertPremium(boolean expected) {
        assertEquals(expected, App.updatePremiumActive());
        assertEquals(expected, App.getIsPurchased());
        assertEquals(expected, App.isPremium());
    }
}
