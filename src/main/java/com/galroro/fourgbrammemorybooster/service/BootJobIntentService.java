/*
 * Callers pass an Intent to enqueueWork, which queues it with JobIntentService under a fixed job
 * id. onHandleWork then runs on the service's background thread, checks the API level and a stored
 * preference, and starts another service with a start action.
 */
package com.galroro.fourgbrammemorybooster.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.galroro.fourgbrammemorybooster.utility.Constants;
import com.tools.noticlean.service.NSForegroundService;

/**
 * Work queued under Constants.JOBID_BootReceiver. It starts NSForegroundService when the "enabled"
 * flag in ns_manager_pref is set.
 */
public class BootJobIntentService extends JobIntentService
{
    private final String tag = BootJobIntentService.class.getSimpleName();

    public static void enqueueWork(Context context, Intent work)
    {
        // Every piece of work shares the same job id, so it all runs in this one service.
        enqueueWork(context, BootJobIntentService.class, Constants.JOBID_BootReceiver, work);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent)
    {
        if (intent != null)
        {
            Log.e(tag, "Database executed");
            // Below API 18 nothing is started; the flag defaults to false, so the service stays
            // off until something has written it.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && (getSharedPreferences(
                    "ns_manager_pref", MODE_PRIVATE).getBoolean("enabled", false)))
            {
                Intent i = new Intent(this, NSForegroundService.class);
                i.setAction("arytan.action.start");
                // From Android O a service started from the background must go through
                // startForegroundService, and the started service then has to call
                // startForeground.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                    startForegroundService(i);
                } else {
                    startService(i);
                }
            }
        }
    }
}
