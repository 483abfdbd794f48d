package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Whether the battery is charging or full, read from the sticky battery broadcast.
 */
public final class ChargeStatus {

    private ChargeStatus() {
    }

    /** Charging or already full on the charger; false with no battery broadcast. */
    public static boolean isCharging(Context context) {
        int status = getStatus(context);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static boolean isFull(Context context) {
        return getStatus(context) == BatteryManager.BATTERY_STATUS_FULL;
    }

    private static int getStatus(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return BatteryManager.BATTERY_STATUS_UNKNOWN;
        }
        return battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }
}
