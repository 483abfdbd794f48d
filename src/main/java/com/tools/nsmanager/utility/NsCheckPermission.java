/*
 * Chooses which activity to launch: it opens the splash screen unless this app's package is among
 * the enabled notification listeners and the stored enabled flag is true, in which case the clean
 * screen opens.
 */
package com.tools.nsmanager.utility;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.tools.noticlean.ui.NCSplashActivity;
import com.tools.noticlean.ui.NCleanActivity;

import java.util.Set;

public class NsCheckPermission {

	public static void checkNotification(Context context) {
		Set<String> notificationListenerPackages = NotificationManagerCompat.getEnabledListenerPackages(context.getApplicationContext());
		if (!notificationListenerPackages.contains(context.getApplicationContext().getPackageName())) {
			Intent intent = new Intent(context, NCSplashActivity.class);
			context.startActivity(intent);
		} else {
			// A missing flag reads as false, so a granted listener permission alone still leads to
			// the splash screen.
			if (!context.getSharedPreferences(NsPref.PREF_NAME, Context.MODE_PRIVATE).getBoolean(NsPref.KEY_ENABLED, false)) {
				context.startActivity(new Intent(context, NCSplashActivity.class));
			} else {
				context.startActivity(new Intent(context, NCleanActivity.class));
			}
		}
	}

}
