/*
 * Builds a one-time text report of the current Wi-Fi link and shows it in a single TextView under
 * a toolbar whose back arrow leaves the screen. onCreate sets up the toolbar and then calls
 * describeConnection once, so the text is not refreshed while the screen stays open.
 * describeConnection reads WifiManager's connection and DHCP snapshots, turns the packed int
 * addresses into dotted text with formatIp, and finds the security type by looking up the
 * connected BSSID in the last scan results through getSecurity.
 */
package com.tools.network.wifiinfo;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.network.NetworkUtil;

import java.util.List;
import java.util.Locale;

import unnamed.BaseActivity;

/**
 * Shows the details of the current Wi-Fi connection: name, access point, addresses from DHCP,
 * link speed, frequency, signal and security.
 */
public class WifiInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The toolbar arrow goes through the normal back handling, so it behaves like the system
        // back key.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        TextView infoText = findViewById(R.id.txtWifiInfo);
        infoText.setText(describeConnection());
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /** One line per detail of the current connection. */
    public final String describeConnection() {
        WifiManager wifiManager =
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Both snapshots come from the same WifiManager. The lines below read their fields
        // directly, so neither snapshot may be null.
        WifiInfo info = wifiManager.getConnectionInfo();
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        // The order of the concatenation is the order of the lines on screen. Each detail gets a
        // newline except the last, so the text has no trailing blank line.
        return getString(R.string.wifi_info_ssid, NetworkUtil.getSSID(this)) + "\n"
                + getString(R.string.wifi_info_bssid, info.getBSSID()) + "\n"
                + getString(R.string.wifi_info_ip, formatIp(info.getIpAddress())) + "\n"
                + getString(R.string.wifi_info_gateway, formatIp(dhcp.gateway)) + "\n"
                + getString(R.string.wifi_info_netmask, formatIp(dhcp.netmask)) + "\n"
                + getString(R.string.wifi_info_dns, formatIp(dhcp.dns1), formatIp(dhcp.dns2)) + "\n"
                + getString(R.string.wifi_info_link_speed, info.getLinkSpeed()) + "\n"
                + getString(R.string.wifi_info_frequency, info.getFrequency()) + "\n"
                + getString(R.string.wifi_info_signal, info.getRssi(),
                        NetworkUtil.getNetworkPercentage(this)) + "\n"
                + getString(R.string.wifi_info_security, getSecurity(wifiManager, info.getBSSID()));
    }

    /** The security of the scan result of the connected access point; unknown when not scanned. */
    private String getSecurity(WifiManager wifiManager, String bssid) {
        List<ScanResult> results = wifiManager.getScanResults();
        // When there is no scan list or no BSSID, the result is unknown instead of a failed
        // lookup.
        if (results != null && bssid != null) {
            for (ScanResult result : results) {
                // The BSSID is matched regardless of case, so upper- and lower-case MAC text still
                // match. The first matching scan result decides.
                if (bssid.equalsIgnoreCase(result.BSSID)) {
                    return NetworkUtil.getEncryptionFromCapabilities(result.capabilities);
                }
            }
        }
        return getString(R.string.unknown);
    }

    /** An address stored with the first octet in the lowest byte, as a.b.c.d. */
    private static String formatIp(int ip) {
        return String.format(Locale.US, "%d.%d.%d.%d",
                ip & 255, ip >> 8 & 255, ip >> 16 & 255, ip >> 24 & 255);
    }
}
