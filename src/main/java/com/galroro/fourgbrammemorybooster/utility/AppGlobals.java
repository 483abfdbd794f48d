package com.galroro.fourgbrammemorybooster.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.receiver.PowerConnectionReceiver;

/**
 * Application-wide access for the first-generation code: the application context, and the
 * power-connected receiver that the charge booster turns on.
 */
public class AppGlobals {

    public static Context app() {
        return App.getInstance();
    }

    public static void startPowerConnectedReceiver() {
        app().getPackageManager().setComponentEnabledSetting(new ComponentName(app(), PowerConnectionReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
