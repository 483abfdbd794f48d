/*
 * Handles charge-manager work queued through enqueueWork by showing a charging screen, but only
 * when the "enabled" flag in ChargePrefs is set. onHandleWork runs on a background worker thread.
 * From Android Q it posts a ChargeDialog to the handler; below Q it starts ChargingStatusActivity
 * directly.
 */
package com.galroro.fourgbrammemorybooster.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.galroro.fourgbrammemorybooster.utility.Constants;
import com.galroro.fourgbrammemorybooster.utility.GlobalVariables;
import com.tools.chargemanager.ChargeDialog;
import com.tools.chargemanager.ChargingStatusActivity;

import unnamed.ChargePrefs;

public class PowerJobIntentService extends JobIntentService {
    private final String logTag = PowerJobIntentService.class.getSimpleName();
    /**
     * Services are constructed on the main thread, so this handler posts the dialog onto the main
     * looper.
     */
    private Handler handler = new Handler();

    @Override
    public void onDestroy() {
        handler = null;
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.e(this.logTag, "Event received");
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(GlobalVariables.ACTION_CHARGE)) {
                // Nothing is shown unless the action is ACTION_CHARGE and "enabled" is true; the
                // default of false keeps the feature off until it is set.
                if (ChargePrefs.getInstance(PowerJobIntentService.this).getBoolean("enabled", false)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Dialog dialog = new ChargeDialog(PowerJobIntentService.this);
                                dialog.setCancelable(true);
                                dialog.show();
                            }
                        });
                    } else {
                        Intent launchIntent = new Intent(PowerJobIntentService.this, ChargingStatusActivity.class);
                        // NEW_TASK is required because the activity is started from a service
                        // context.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);
                    }
                    Log.e(logTag, "Launch executed");
                }
            }
        }
    }

    public static void enqueueWork(Context context, Intent i) {
        try {
            // All work for this class must use this one job id; if enqueueing throws, the
            // exception is printed and the work is dropped.
            enqueueWork(context, PowerJobIntentService.class, Constants.JOBID_PowerConnectionReceiver, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
