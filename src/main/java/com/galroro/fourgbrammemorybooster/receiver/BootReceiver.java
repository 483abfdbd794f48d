package com.galroro.fourgbrammemorybooster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galroro.fourgbrammemorybooster.service.BootJobIntentService;

/**
 * On boot completed, queues BootJobIntentService, which starts again what was running before.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            BootJobIntentService.enqueueWork(context, intent);
        }
    }
}
