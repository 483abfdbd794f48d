package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How many times a screen has offered an interstitial ("vault_ad_pref", key "adcount"); the screen shows
 * one on the first offer and on every third.
 */
public class LaunchCounter {

    private final SharedPreferences prefs;

    private LaunchCounter(Context context) {
        prefs = context.getSharedPreferences("vault_ad_pref", Context.MODE_PRIVATE);
    }

    public static LaunchCounter forContext(Context context) {
        return new LaunchCounter(context);
    }

    public int getCount() {
        return prefs.getInt("adcount", 0);
    }

    public void setCount(int count) {
        prefs.edit().putInt("adcount", count).apply();
    }
}
