/*
 * Sets up a Play Billing client when constructed and, once the connection is ready, asks for the
 * details of the four products. Each returned detail is cached by product id and passed to the
 * listener. launchPurchase reads that cache, so a product can be bought only after its details
 * have arrived. Purchase results reach onPurchasesUpdated through the client's listener, and owned
 * purchases come from queryPurchases.
 */
package unnamed;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to Google Play Billing for the VIP screen: connects, fetches the details of the
 * subscriptions (one_month, three_months, one_year) and of the lifetime remove_ads product,
 * launches a purchase, and looks up the purchases the user owns. It reports back through
 * {@link BillingListener}.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    /** What the billing service answered. */
    public interface BillingListener {
        void onSkuDetailsResponse(SkuDetails skuDetails, SkuType skuType);

        void onPurchasesUpdated(SkuType skuType, List<Purchase> purchases);

        void onPurchaseCompleted(Purchase purchase);
    }

    private final Activity activity;
    private final BillingListener listener;
    private final BillingClient billingClient;
    /**
     * Keyed by product id. Only the details callback in querySkuDetails fills it, and
     * launchPurchase reads it.
     */
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();

    public BillingHelper(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        // setListener(this) sends every purchase-flow result to this class's onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Details are asked for only after a successful setup. If setup fails, the cache
                // stays empty and launchPurchase does nothing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails(SkuType.SUBS, Arrays.asList("one_month", "three_months", "one_year"));
                    querySkuDetails(SkuType.INAPP, Arrays.asList("remove_ads"));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private static String typeName(SkuType skuType) {
        // SUBS maps to the library's subscription type, and every other value maps to in-app.
        return skuType == SkuType.SUBS ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
    }

    private void querySkuDetails(SkuType skuType, List<String> skus) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(typeName(skuType)).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, list) -> {
            // A failed response or a null list is dropped, and the listener hears nothing.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                return;
            }
            for (SkuDetails details : list) {
                // A later detail with the same id replaces the earlier one.
                skuDetails.put(details.getSku(), details);
                listener.onSkuDetailsResponse(details, skuType);
            }
        });
    }

    /** Asks for the in-app purchases and the subscriptions the user owns. */
    public void queryPurchases() {
        // Runs one async query per SkuType value, so an OK response for each type gives its own
        // onPurchasesUpdated call, in whatever order the answers come.
        for (SkuType skuType : SkuType.values()) {
            billingClient.queryPurchasesAsync(typeName(skuType), (billingResult, purchases) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onPurchasesUpdated(skuType, purchases);
                }
            });
        }
    }

    /** Opens Play's purchase of {@code sku}; a product whose details never came cannot be bought. */
    public void launchPurchase(String sku, SkuType skuType) {
        SkuDetails details = skuDetails.get(sku);
        if (details != null) {
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancelled or failed results and null lists never reach the listener. Each purchase in an
        // OK list is reported separately.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                listener.onPurchaseCompleted(purchase);
            }
        }
    }

    /**
     * Ends the client's connection; nothing here reconnects it.
     */
    public void release() {
        billingClient.endConnection();
    }
}
