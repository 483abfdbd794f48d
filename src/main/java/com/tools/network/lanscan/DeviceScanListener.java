/*
 * Turns each host reported by the scanner into a display row and, when the scan ends, shows those
 * rows in the activity's list. onDeviceFound formats each row from the connection flags the
 * activity last stored and appends it to the activity's current devices list. onScanFinished then
 * moves to the UI thread to show the count and attach an adapter, and re-enables the scan button.
 */
package com.tools.network.lanscan;

import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galroro.fourgbrammemorybooster.R;

import java.util.ArrayList;

import unnamed.DeviceAdapter;
import unnamed.DeviceItem;
import unnamed.HostScanner;
import unnamed.NetworkDevice;

public class DeviceScanListener implements HostScanner.Listener {
    /**
     * Owner of the devices list, views and connection flags; every callback reaches them through
     * the activity's static accessors.
     */
    public final LanScannerActivity activity;

    public DeviceScanListener(LanScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceFound(NetworkDevice device) {
        // The flag is a Boolean that stays null until refreshNetworkState assigns it, so it is
        // null-checked before unboxing.
        if (LanScannerActivity.isWifiConnected() != null && LanScannerActivity.isWifiConnected()) {
            // Our own address gets the local MAC only on API level 29 or lower; on newer levels,
            // or when no MAC is returned, the row shows N/A.
            if (device.ip.equalsIgnoreCase(LanScannerActivity.getWifiIpAddress()) && !device.ip.equalsIgnoreCase(LanScannerActivity.gatewayOf(this.activity))) {
                if (LanScannerActivity.getWifiMacAddress() != null && Build.VERSION.SDK_INT <= 29) {
                    LanScannerActivity.devicesOf(this.activity).add(new DeviceItem(device.ip + " | " + LanScannerActivity.getWifiMacAddress() + " (" + this.activity.getString(R.string.your_device) + ")"));
                } else {
                    LanScannerActivity.devicesOf(this.activity).add(new DeviceItem(device.ip + " | N/A (" + this.activity.getString(R.string.your_device) + ")"));
                }
            } else if (!device.ip.equalsIgnoreCase(LanScannerActivity.getWifiIpAddress()) && !device.ip.equalsIgnoreCase(LanScannerActivity.gatewayOf(this.activity))) {
                if (device.mac == null) {
                    LanScannerActivity.devicesOf(this.activity).add(new DeviceItem(device.ip + " | N/A"));
                } else {
                    LanScannerActivity.devicesOf(this.activity).add(new DeviceItem(device.ip + " | " + device.mac.toUpperCase()));
                }
            } else if (device.ip.equalsIgnoreCase(LanScannerActivity.gatewayOf(this.activity))) {
                if (device.mac == null) {
                    LanScannerActivity.devicesOf(this.activity).add(new DeviceItem(device.ip + " | N/A"));
                } else {
                    LanScannerActivity.devicesOf(this.activity).add(new DeviceItem(device.ip + " | " + device.mac.toUpperCase() + " (" + this.activity.getString(R.string.gateway) + ")"));
                }
            }
        }

        // On mobile data only the IP is shown. refreshNetworkState never sets both flags true, so
        // at most one of the two blocks adds a row.
        if (LanScannerActivity.isMobileConnected() != null && LanScannerActivity.isMobileConnected()) {
            if (device.ip.equalsIgnoreCase(LanScannerActivity.getLocalIpAddress())) {
                LanScannerActivity.devicesOf(this.activity).add(new DeviceItem(device.ip + " (" + this.activity.getString(R.string.your_device) + ")"));
            } else {
                LanScannerActivity.devicesOf(this.activity).add(new DeviceItem(device.ip));
            }
        }

    }

    /**
     * Only the list update is posted here; setViewEnabledFrom posts the button change itself.
     */
    @Override
    public void onScanFinished(ArrayList<NetworkDevice> devices) {
        this.activity.runOnUiThread(() -> {
            this.updateDeviceList(devices);
        });
        LanScannerActivity.setViewEnabledFrom(this.activity, LanScannerActivity.scanButtonOf(this.activity), true);
    }

    /**
     * The count comes from the scanner's list, while the rows come from the activity's list filled
     * by onDeviceFound. With no rows no adapter is attached, but the progress overlay is still
     * hidden.
     */
    private void updateDeviceList(ArrayList devices) {
        LanScannerActivity.devicesFoundTextOf(this.activity).setText(this.activity.getString(R.string.devices_found, String.valueOf(devices.size())));
        if (LanScannerActivity.devicesOf(this.activity).size() > 0) {
            LanScannerActivity.setAdapterOf(this.activity, new DeviceAdapter(LanScannerActivity.devicesOf(this.activity)));
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.activity);
            LanScannerActivity.deviceListOf(this.activity).setLayoutManager(mLayoutManager);
            LanScannerActivity.deviceListOf(this.activity).setHasFixedSize(true);
            LanScannerActivity.deviceListOf(this.activity).setAdapter(LanScannerActivity.adapterOf(this.activity));
        }

        LanScannerActivity.progressLayoutOf(this.activity).setVisibility(View.GONE);
    }
}
