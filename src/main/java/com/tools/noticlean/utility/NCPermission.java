/*
 * Opens either the splash screen or the cleaning screen, depending on notification-listener access
 * and a stored enabled flag.
 */
package com.tools.noticlean.utility;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.tools.noticlean.ui.NCSplashActivity;
import com.tools.noticlean.ui.NCleanActivity;

public class NCPermission {

    public static void startNotificationActivity(Context context){

        // Without listener access for this package, the splash screen opens whatever the stored
        // flag says.
        if(!NotificationManagerCompat.getEnabledListenerPackages(context.getApplicationContext())
                .contains(context.getApplicationContext().getPackageName())){
            context.startActivity(new Intent(context, NCSplashActivity.class));
        }else {
            // Only access plus a true stored flag opens NCleanActivity.
            if(!NCPreference.getInstance(context).getIsEnabled())
                context.startActivity(new Intent(context, NCSplashActivity.class));
            else
                context.startActivity(new Intent(context, NCleanActivity.class));
        }

    }
}
