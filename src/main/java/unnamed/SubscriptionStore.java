package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The state of a Play subscription kept in the "subscription_pref" file: whether a purchase is
 * pending, whether it made the user premium, and its purchase token.
 */
public final class SubscriptionStore {

    private final SharedPreferences prefs;

    private SubscriptionStore(Context context) {
        prefs = context.getSharedPreferences("subscription_pref", Context.MODE_PRIVATE);
    }

    public static SubscriptionStore get(Context context) {
        return new SubscriptionStore(context);
    }

    public boolean isPending() {
        return prefs.getBoolean("pending", false);
    }

    public void setPending(boolean pending) {
        prefs.edit().putBoolean("pending", pending).apply();
    }

    public boolean isPremium() {
        return prefs.getBoolean("premium", false);
    }

    public void setPremium(boolean premium) {
        prefs.edit().putBoolean("premium", premium).apply();
    }

    public void setPurchaseToken(String token) {
        prefs.edit().putString("purchase_token", token).apply();
    }
}
