package com.android.billingclient.api;

/** Stand-in for Play Billing's {@code BillingClientStateListener} (see {@link BillingClient}). */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
