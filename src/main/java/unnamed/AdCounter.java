package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How many times a screen has offered an interstitial on leaving ("ad_counter_pref", key
 * "count"); its callers show one on the first offer and on every third.
 */
public class AdCounter {

    private final SharedPreferences prefs;

    private AdCounter(Context context) {
        prefs = context.getSharedPreferences("ad_counter_pref", Context.MODE_PRIVATE);
    }

    /** The framework caches the preferences file, so each call is cheap. */
    public static AdCounter getInstance(Context context) {
        return new AdCounter(context);
    }

    public int getCount() {
        return prefs.getInt("count", 0);
    }

    public void setCount(int count) {
        prefs.edit().putInt("count", count).apply();
    }
}
