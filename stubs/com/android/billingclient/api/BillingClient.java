package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for Google Play Billing's {@code BillingClient} (com.android.billingclient:billing,
 * which Maven Central does not serve). There is no Play service here: the client connects, offers
 * no products, finds no purchases, and every purchase attempt ends unpaid (BILLING_UNAVAILABLE).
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

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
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

    /** There is no store: no product is offered. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>());
    }

    /** Nothing was ever bought here. */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>());
    }

    /** Every purchase ends unpaid; the listener hears the outcome. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult unavailable = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
        listener.onPurchasesUpdated(unavailable, null);
        return unavailable;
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
