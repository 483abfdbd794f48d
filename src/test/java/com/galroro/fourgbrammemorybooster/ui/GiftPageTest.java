/*
 * Checks the gift page's visit counter, kept under the key adcount in the top_action_bar_pref
 * preferences, for a user who is set up as unpaid before each test. visit builds the page,
 * overrides its adsAllowed field after setup, and then idles four seconds. The counter is read
 * only after that idle, so the page's counting runs after setup has returned and sees the
 * override.
 */
package com.galroro.fourgbrammemorybooster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.preference.PurchasePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The gift page, started by its Intent: the confetti, then the visit counter behind its ads. */
@RunWith(RobolectricTestRunner.class)
public class GiftPageTest {

    private Context context;
    private SharedPreferences visits;

    @Before
    public void unpaidUser() {
        context = RuntimeEnvironment.getApplication();
        // Both the purchase flag and the subscription flag are cleared, so neither marks the user
        // as paid.
        PurchasePreference.getInstance(context).setPurchase(false);
        PurchasePreference.getInstance(context).setSubscribed(false);
        visits = context.getSharedPreferences("top_action_bar_pref", Context.MODE_PRIVATE);
    }

    private TopActionBarAdActivity visit(boolean adsAllowed) {
        TopActionBarAdActivity activity = Robolectric.buildActivity(TopActionBarAdActivity.class,
                new Intent(context, TopActionBarAdActivity.class)).setup().get();
        // What the native helper would answer; its stand-in always says no.
        activity.adsAllowed = adsAllowed;
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void confettiPlaysAndWithAdsOffNoVisitIsCounted() {
        TopActionBarAdActivity activity = visit(false);
        // Exactly one confetti system is running after four seconds.
        assertEquals(1, activity.konfettiView.getActiveSystems().size());
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.rlNativeAd).getVisibility());
        // With ads off the key is never written at all, rather than being left at zero.
        assertFalse(visits.contains("adcount"));
    }

    @Test
    public void eachVisitWhereAdsMayShowIsCountedButNotAVipVisit() {
        visit(true);
        assertEquals(1, visits.getInt("adcount", 0));
        visit(true);
        assertEquals(2, visits.getInt("adcount", 0));

        // A purchase alone makes the visit VIP: the page reports isAdFree and the count stays at
        // 2.
        PurchasePreference.getInstance(context).setPurchase(true);
        TopActionBarAdActivity vip = visit(true);
        assertTrue(vip.isAdFree);
        assertEquals(2, visits.getInt("adcount", 0));
    }
}
