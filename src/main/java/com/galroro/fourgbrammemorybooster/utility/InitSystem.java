/*
 * Starts background components: the app-lock job, the notification bar service and the
 * notification cleaner service. Both services are started with the "arytan.action.start" action,
 * and only when they are not already running. The cleaner also requires its preference to be
 * enabled and this package to hold notification listener access.
 */
package com.galroro.fourgbrammemorybooster.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.galroro.fourgbrammemorybooster.service.NotificationBarService;
import com.tools.applock.services.AppLoadJobIntentService;
import com.tools.noticlean.service.NSForegroundService;
import com.tools.noticlean.utility.NCPreference;

/**
 * this class contains the methods to
 * initialise the various modules of the app
 */
public class InitSystem {

    public static void startAppLock(Context context) {
        Intent launchIntent = new Intent(context, AppLoadJobIntentService.class);
        AppLoadJobIntentService.enqueueWork(context, launchIntent);
    }

    public static void startNotificationBar(Context context) {
        if (!Utility.isMyServiceRunning(NotificationBarService.class, context)) {
            Intent serviceIntent = new Intent(context, NotificationBarService.class);
            serviceIntent.setAction("arytan.action.start");

            // From Android O a background start must use startForegroundService, and the started
            // service must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }

    public static void startNotificationCleaner(Context context) {
        if (NCPreference.getInstance(context).getIsEnabled()) {
            // Listener access is detected by finding this package among the enabled listener
            // packages, so the cleaner is never started without that permission.
            if (NotificationManagerCompat.getEnabledListenerPackages(context.getApplicationContext()).contains(context.getApplicationContext().getPackageName())) {
                boolean isRunning = Utility.isMyServiceRunning(NSForegroundService.class, context);
                if (!isRunning) {
                    Intent serviceIntent = new Intent(context, NSForegroundService.class);
                    serviceIntent.setAction("arytan.action.start");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(serviceIntent);
                    } else {
                        context.startService(serviceIntent);
                    }
                }
            }
        }
    }
}
