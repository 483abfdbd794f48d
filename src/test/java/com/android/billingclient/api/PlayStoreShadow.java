/*
 * Replaces three BillingClient methods with in-memory behaviour driven by static fields that a
 * test fills: products answers detail queries, owned answers purchase queries, and pays decides
 * whether a billing flow succeeds. Every listener is called synchronously, before the method
 * returns. The fields are static and shared by all tests in the JVM, so reset belongs before each
 * test.
 */
package com.android.billingclient.api;

import android.app.Activity;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test only: a Play store for the billing stand-in, with the products a test lists and, when a
 * test lets it, purchases that go through and stay owned. Used with
 * {@code @Config(shadows = PlayStoreShadow.class, instrumentedPackages = "com.android.billingclient")}.
 */
@Implements(BillingClient.class)
public class PlayStoreShadow {

    public static final List<SkuDetails> products = new ArrayList<>();
    public static final List<Purchase> owned = new ArrayList<>();
    /**
     * While false, every billing flow reports BILLING_UNAVAILABLE and no purchase is added.
     */
    public static boolean pays;

    @RealObject
    private BillingClient client;

    public static void reset() {
        products.clear();
        owned.clear();
        pays = false;
    }

    @Implementation
    protected void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : products) {
            // A product matches only when both its type and its sku fit the request; for example,
            // a subs product is not returned to an inapp query that names its sku.
            if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                found.add(details);
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingClient.BillingResponseCode.OK), found);
    }

    @Implementation
    protected void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        // skuType is ignored, so every owned purchase comes back; the list is a copy, so a
        // listener that changes it leaves owned untouched.
        listener.onQueryPurchasesResponse(new BillingResult(BillingClient.BillingResponseCode.OK), new ArrayList<>(owned));
    }

    @Implementation
    protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) throws Exception {
        // Reads the private "listener" field of the real client, which is the
        // PurchasesUpdatedListener the client was built with.
        PurchasesUpdatedListener listener = ReflectionHelpers.getField(client, "listener");
        if (!pays) {
            BillingResult unavailable = new BillingResult(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
            listener.onPurchasesUpdated(unavailable, null);
            return unavailable;
        }
        // Builds purchase JSON that holds only the product id and the PURCHASED state, with an
        // empty signature.
        Purchase purchase = new Purchase(new JSONObject().put("productId", params.getSkuDetails().getSku())
                .put("purchaseState", Purchase.PurchaseState.PURCHASED).toString(), "");
        owned.add(purchase);
        BillingResult ok = new BillingResult(BillingClient.BillingResponseCode.OK);
        listener.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        return ok;
    }
}
