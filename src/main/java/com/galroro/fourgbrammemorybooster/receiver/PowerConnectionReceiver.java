/*
 * Nothing from the incoming broadcast is passed on: the service always receives a new intent that
 * carries only the charge action.
 */
package com.galroro.fourgbrammemorybooster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galroro.fourgbrammemorybooster.service.PowerJobIntentService;
import com.galroro.fourgbrammemorybooster.utility.GlobalVariables;

/**
 * On power connected, queues PowerJobIntentService with the charge manager's action.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            PowerJobIntentService.enqueueWork(context, new Intent(GlobalVariables.ACTION_CHARGE));
        }
    }
}
