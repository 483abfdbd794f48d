/*
 * Stores purchase and subscription state in the private preference file "purchase_info_pref"
 * through one lazily created instance shared by the whole process. Setters write through a single
 * editor and commit synchronously, so a read right after a setter returns the new value. Getters
 * fall back to false or "" for keys never written.
 */
package com.galroro.fourgbrammemorybooster.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PurchasePreference {

    private static PurchasePreference instance;

    private final SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    private PurchasePreference(Context context) {
        prefs = context.getSharedPreferences("purchase_info_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Only the first caller's context opens the file; contexts passed on later calls are ignored.
     */
    public static synchronized PurchasePreference getInstance(Context context) {
        if (instance == null) {
            instance = new PurchasePreference(context);
        }
        return instance;
    }

    /**
     * Check if app is purchase or not
     *
     * @return boolean
     */
    public boolean getPurchase() {
        return prefs.getBoolean("purchase", false);
    }

    /**
     * Set app is purchase
     *
     * @param isPurchased true or false
     */
    public void setPurchase(boolean isPurchased) {
        editor.putBoolean("purchase", isPurchased);
        editor.commit();
    }

    public boolean isSubscribed() {
        return prefs.getBoolean("subscribed", false);
    }

    public void setSubscribed(boolean subscribed) {
        editor.putBoolean("subscribed", subscribed);
        editor.commit();
    }

    /**
     * Kept apart from the subscribed flag, so both can be true at once. No setter here changes one
     * flag when the other is set.
     */
    public boolean isSubscriptionExpired() {
        return prefs.getBoolean("subscription_expired", false);
    }

    public void setSubscriptionExpired(boolean expired) {
        editor.putBoolean("subscription_expired", expired);
        editor.commit();
    }

    /** The product id of the running subscription, or "" when there is none. */
    public String getSubscriptionSku() {
        return prefs.getString("subscription_sku", "");
    }

    public void setSubscriptionSku(String sku) {
        editor.putString("subscription_sku", sku);
        editor.commit();
    }
}
