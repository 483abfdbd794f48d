package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the phone was last boosted, cleaned of junk and cooled, in milliseconds. It keeps them in
 * the "notification_pref" file under the keys of the older preference.NotificationPreference
 * ("boost", "clean_cache", "cool"), so either class reads what the other wrote. 0 = never.
 */
public class BoostTimestamps {

    private static BoostTimestamps instance;

    private final Context context;
    private SharedPreferences prefs;

    private BoostTimestamps(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("notification_pref", Context.MODE_PRIVATE);
    }

    public static synchronized BoostTimestamps getInstance(Context context) {
        if (instance == null) {
            instance = new BoostTimestamps(context.getApplicationContext());
        }
        return instance;
    }

    /** Opens the file again, so that times written through another handle are read. */
    public synchronized void reload() {
        prefs = context.getSharedPreferences("notification_pref", Context.MODE_PRIVATE);
    }

    public synchronized long getLastBoostTime() {
        return prefs.getLong("boost", 0);
    }

    public synchronized long getLastCleanTime() {
        return prefs.getLong("clean_cache", 0);
    }

    public synchronized long getLastCoolTime() {
        return prefs.getLong("cool", 0);
    }

    public synchronized void setLastBoostTime(long time) {
        prefs.edit().putLong("boost", time).commit();
    }

    public synchronized void setLastCleanTime(long time) {
        prefs.edit().putLong("clean_cache", time).commit();
    }
}
