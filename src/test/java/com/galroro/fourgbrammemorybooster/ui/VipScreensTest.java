/*
 * Checks the VIP screen against a test billing store that offers three subscription plans: the
 * prices shown, buying, restoring, the offline path and the terms link. Each test begins as an
 * unpaid user, with the store reset and stocked by the setup method. Each test reads its results
 * from the status text, the latest toast and the purchase preferences. Rx io work runs on the
 * calling thread, so a purchase is stored before the click returns.
 */
package com.galroro.fourgbrammemorybooster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.android.billingclient.api.PlayStoreShadow;
import com.android.billingclient.api.SkuDetails;
import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.preference.PurchasePreference;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The VIP screen and its terms, started by their Intents, over a test store for the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayStoreShadow.class, instrumentedPackages = "com.android.billingclient")
public class VipScreensTest {

    private Context context;
    private PurchasePreference prefs;

    @Before
    public void unpaidUserAndPlayProducts() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Every flag this shared instance may still hold from an earlier test is overwritten
        // below, so each test starts unpaid with no plan.
        prefs = PurchasePreference.getInstance(context);
        prefs.setPurchase(false);
        prefs.setSubscribed(false);
        prefs.setSubscriptionExpired(false);
        prefs.setSubscriptionSku("");
        PlayStoreShadow.reset();
        // Each entry is a product id and a price in micros; 4990000 micros is the USD4.99 that the
        // monthly price text must show.
        String[][] plans = {{"one_month", "4990000"}, {"three_months", "11990000"}, {"one_year", "29980000"}};
        for (String[] plan : plans) {
            PlayStoreShadow.products.add(new SkuDetails("{\"productId\":\"" + plan[0] + "\",\"type\":\"subs\","
                    + "\"price_amount_micros\":" + plan[1] + ",\"price_currency_code\":\"USD\"}"));
        }
        // The purchase is saved on Rx's io scheduler; run that work in place.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        PlayStoreShadow.reset();
        // Removes the trampoline hook so that tests run after this class get Rx's default io
        // scheduler back.
        RxJavaPlugins.reset();
    }

    /**
     * setup() carries the activity through create, start and resume, so the caller can read and
     * click its views at once.
     */
    private RemoveAdsActivity startVip() {
        return Robolectric.buildActivity(RemoveAdsActivity.class,
                new Intent(context, RemoveAdsActivity.class)).setup().get();
    }

    private static String text(RemoveAdsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void plansShowPricesAndAnUnpaidTapLeavesTheUserFree() {
        RemoveAdsActivity activity = startVip();
        assertEquals("USD4.99", text(activity, R.id.txtMonthPrice));
        assertEquals("USD8.48", text(activity, R.id.txtMonth));
        assertEquals("USD23.98", text(activity, R.id.txtSave));
        assertEquals("USD74.95", text(activity, R.id.txtSale));
        TextView strike = activity.findViewById(R.id.txtSale);
        assertTrue((strike.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // The store has not been told to pay, so this tap must leave the status text, the
        // preference and the premium flag all unpaid.
        activity.findViewById(R.id.llOneMonth).performClick();

        assertEquals(context.getString(R.string.not_vip_member), text(activity, R.id.txtStatus));
        assertFalse(prefs.isSubscribed());
        assertFalse(App.updatePremiumActive());
    }

    @Test
    public void aPaidPlanMakesTheUserVipAndARestoreBringsItBack() {
        PlayStoreShadow.pays = true;
        RemoveAdsActivity activity = startVip();
        activity.findViewById(R.id.llOneYear).performClick();

        // The status names the plan that was bought, and the stored SKU is the yearly plan's
        // product id.
        assertEquals("VIP membership: 1 Year", text(activity, R.id.txtStatus));
        assertEquals(context.getString(R.string.purchase_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.isSubscribed());
        assertEquals("one_year", prefs.getSubscriptionSku());
        assertTrue(App.premiumActive);

        // The stored state is lost (a new install); the owned purchase comes back from Play.
        prefs.setSubscribed(false);
        prefs.setSubscriptionSku("");
        // A new screen sees only the cleared preferences, so it must show no membership before the
        // restore.
        RemoveAdsActivity again = startVip();
        assertEquals(context.getString(R.string.not_vip_member), text(again, R.id.txtStatus));
        // The store is not reset between the two screens, so the restore finds the yearly purchase
        // made above and writes it back to the preferences.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.restore_purchase));
        assertEquals("VIP membership: 1 Year", text(again, R.id.txtStatus));
        assertEquals(context.getString(R.string.restore_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.isSubscribed());
        assertTrue(App.updatePremiumActive());
    }

    @Test
    public void withoutNetworkNothingIsBoughtOrRestored() {
        PlayStoreShadow.pays = true;
        // With no active network the screen refuses both the purchase and the restore, even though
        // the store would pay.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RemoveAdsActivity activity = startVip();
        activity.findViewById(R.id.llOneMonth).performClick();
        assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        // Clears the first toast so the next assertion proves that the restore showed its own
        // message.
        ShadowToast.reset();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.restore_purchase));
        assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isSubscribed());
        assertEquals(context.getString(R.string.not_vip_member), text(activity, R.id.txtStatus));
    }

    @Test
    public void termsLinkOpensTheTermsScreen() {
        RemoveAdsActivity activity = startVip();
        activity.findViewById(R.id.txtTermsConditions).performClick();
        // The Intent is captured rather than started, then used to build the terms screen by hand.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsConditionsActivity.class.getName(), next.getComponent().getClassName());

        TermsConditionsActivity terms = Robolectric.buildActivity(TermsConditionsActivity.class, next).setup().get();
        // isShown is true only when the toolbar and every ancestor are visible in an attached
        // window.
        assertTrue(terms.getWindow().getDecorView().findViewById(R.id.toolbar).isShown());
    }
}
