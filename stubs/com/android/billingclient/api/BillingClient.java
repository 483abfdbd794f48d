package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing's {@code BillingClient} (com.android.billingclient:billing,
 * which Maven Central does not serve). There is no Play service here: the client connects, offers
 * no products, finds no purchases, and every purchase attempt ends unpaid (BILLING_UNAVAILABLE).
 *
 * <p>TEST-ONLY HOOKS: {@link #testProducts} and {@link #testPaid} exist for tests alone, to give
 * the service a product list and to let a launched purchase end paid; {@link #testReset()} clears
 * them. No app code writes them, so outside tests the app is never paid.
 */
public class BillingClient {

    /** Product types, as Play Billing names them. */
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Response codes, as Play Billing numbers them. */
    public @interface BillingResponseCode {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
    }

    /** TEST-ONLY: the products the service offers; empty unless a test fills it. */
    public static final List<SkuDetails> testProducts = new ArrayList<>();

    /** TEST-ONLY: when true a launched purchase ends paid. Only tests set it. */
    public static boolean testPaid;

    /** Purchases that a paid launch made; only a test can make one. */
    private static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** TEST-ONLY: back to an unpaid service with no products and no purchases. */
    public static void testReset() {
        testProducts.clear();
        testPaid = false;
        owned.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : testProducts) {
            if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                found.add(details);
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            for (SkuDetails details : testProducts) {
                if (details.getType().equals(skuType) && purchase.getSkus().contains(details.getSku())) {
                    found.add(purchase);
                }
            }
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    /** Ends unpaid, unless a test has set {@link #testPaid}; the listener hears the outcome. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!testPaid) {
            BillingResult unavailable = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
            listener.onPurchasesUpdated(unavailable, null);
            return unavailable;
        }
        Purchase purchase = Purchase.paid(params.getSkuDetails().getSku());
        owned.add(purchase);
        BillingResult ok = new BillingResult(BillingResponseCode.OK);
        listener.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        return ok;
    }

    /** Builds a {@link BillingClient}. */
    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
