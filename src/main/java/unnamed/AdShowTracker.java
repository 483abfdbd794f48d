package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How many times the battery info screen has offered an interstitial ("battery_info_pref",
 * key "adcount"); the screen shows one on the first offer and on every third.
 */
public class AdShowTracker {

    private final SharedPreferences prefs;

    private AdShowTracker(Context context) {
        prefs = context.getSharedPreferences("battery_info_pref", Context.MODE_PRIVATE);
    }

    /** The framework caches the preferences file, so each call is cheap. */
    public static AdShowTracker getInstance(Context context) {
        return new AdShowTracker(context);
    }

    public int getCount() {
        return prefs.getInt("adcount", 0);
    }

    public void saveCount(int count) {
        prefs.edit().putInt("adcount", count).apply();
    }
}
