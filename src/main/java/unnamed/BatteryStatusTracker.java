package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Listens for the system's battery broadcast and hands each reading on to the battery info
 * screen as the app's own broadcast "ACTION_BATTERY_CHANGED_SEND_FAST_CHARGE", with the reading
 * as a BatteryInfo under "batteryinfo_key" and the plug type under "plugged". The broadcast stays
 * inside the app (setPackage). The screen unregisters it from the context it was registered on.
 */
public class BatteryStatusTracker extends BroadcastReceiver {

    /** Registers on {@code context}; the sticky battery broadcast brings the current reading at once. */
    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        BatteryInfo info = new BatteryInfo();
        info.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        info.plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        info.level = scale > 0 ? level * 100 / scale : level;
        info.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        info.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        info.health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        info.technology = technology != null ? technology : "";

        Intent send = new Intent("ACTION_BATTERY_CHANGED_SEND_FAST_CHARGE");
        send.setPackage(context.getPackageName());
        send.putExtra("batteryinfo_key", info);
        send.putExtra("plugged", info.plugType);
        context.sendBroadcast(send);
    }
}
