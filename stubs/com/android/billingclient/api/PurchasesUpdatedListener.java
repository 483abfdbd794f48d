package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's {@code PurchasesUpdatedListener} (see {@link BillingClient}). */
public interface PurchasesUpdatedListener {

    /** {@code purchases} is null when the purchase did not go through. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
