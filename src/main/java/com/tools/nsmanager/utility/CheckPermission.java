/*
 * Chooses which notification-cleaning screen to open. checkNotification first checks for API level
 * 18 and shows a toast on older devices. Otherwise openNextScreen opens NCleanActivity only when
 * this app is an enabled notification listener and the "enabled" flag in ns_manager_pref is true;
 * in every other case it opens NCSplashActivity.
 */
package com.tools.nsmanager.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.noticlean.ui.NCSplashActivity;
import com.tools.noticlean.ui.NCleanActivity;

import java.util.Set;

public class CheckPermission {

    private static void openNextScreen(Context context) {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context
            .getApplicationContext());
        // Without notification listener access, the splash screen opens whatever the stored flag
        // says.
        if (!packageNames.contains(context.getApplicationContext().getPackageName())) {
            context.startActivity(new Intent(context, NCSplashActivity.class));
        } else {
            // This is the same preferences file that NsPreference wraps, so KEY_ENABLED written
            // there is read here, with false when the key is absent.
            SharedPreferences pref = context.getSharedPreferences("ns_manager_pref", Context.MODE_PRIVATE);
            if (pref.getBoolean(NsPreference.KEY_ENABLED, false)) {
                context.startActivity(new Intent(context, NCleanActivity.class));
            } else {
                context.startActivity(new Intent(context, NCSplashActivity.class));
            }
        }
    }

    /**
     * check for basic permission for the particular SDK version and
     * then start appropriate activity
     */
    public static void checkNotification(Context context) {
        // JELLY_BEAN_MR2 is API 18, the first level with notification listener support.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            openNextScreen(context);
        } else {
            Toast.makeText(context, context.getString(R.string.support_only_in_jellybean),
                    Toast.LENGTH_LONG).show();
        }
    }

}
