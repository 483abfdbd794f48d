package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How many times a screen has offered an interstitial ("applock_ad_pref", key "adcount"); the screen shows
 * one on the first offer and on every third.
 */
public class AdShowCounter {

    private final SharedPreferences prefs;

    private AdShowCounter(Context context) {
        prefs = context.getSharedPreferences("applock_ad_pref", Context.MODE_PRIVATE);
    }

    public static AdShowCounter getInstance(Context context) {
        return new AdShowCounter(context);
    }

    public int getCount() {
        return prefs.getInt("adcount", 0);
    }

    public void setCount(int count) {
        prefs.edit().putInt("adcount", count).apply();
    }
}
