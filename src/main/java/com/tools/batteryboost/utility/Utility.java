package com.tools.batteryboost.utility;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * The battery saver's switches: automatic screen brightness, Wi-Fi and Bluetooth. Each does what
 * the platform still lets an app do; where it refuses (Wi-Fi from Android 10, Bluetooth from
 * Android 13 or without the permission) the setting stays as it was.
 */
public class Utility {

    /** Whether the app may change system settings (always true before Android 6). */
    public static boolean hasWriteSettingsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    /** Turns automatic brightness on; needs the write-settings permission. */
    public static void setAutoBrightness(Context context) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /** Sets Wi-Fi to {@code enabled}; the battery saver passes false. */
    public static void turnOffWifi(Context context, boolean enabled) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(enabled);
        }
    }

    /** Turns Bluetooth off, on a device that has it. */
    public static void turnOffBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        try {
            adapter.disable();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
