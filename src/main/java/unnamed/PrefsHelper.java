/*
 * A lazily created, process-wide helper over one private SharedPreferences file, holding an ad
 * count and a time value. Each setter reuses the one editor and commits synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	public static PrefsHelper instance;

	public SharedPreferences.Editor editor;
	public final SharedPreferences prefs;
	public final String prefName = "cpu_cool_pref";
	public final String timeKey = "time";
	public final String adCountKey = "adcount";

	public PrefsHelper(Context ctx) {

		prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance. Holding the
	 * application context keeps the singleton from retaining a caller's Activity.
	 */
	public synchronized static PrefsHelper getInstance(Context context) {

		if (instance == null) {

			instance = new PrefsHelper(context.getApplicationContext());
		}

		return instance;
	}

	public void setAdCount(int count) {

		editor.putInt(adCountKey, count);
		editor.commit();
	}

	public void setTime(long time) {

		editor.putLong(timeKey, time);
		editor.commit();
	}

	public int getAdCount() {

		return prefs.getInt(adCountKey, 0);
	}
}
