/*
 * Checks the text the Wi-Fi info screen prints for a connection built through WifiState and the
 * Robolectric Wi-Fi shadows. Each test fills in the connection info, DHCP info and scan results
 * first, then builds the activity from its Intent with setup(), so the text is read after
 * start-up. The first test compares the whole text and the second only its first line.
 */
package com.tools.network.wifiinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.network.WifiState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Collections;

/** The Wi-Fi info screen, started by its Intent, on a connection the test sets. */
@RunWith(RobolectricTestRunner.class)
public class WifiInfoActivityTest {

    @Test
    public void showsTheConnectionDetailsWithTheAccessPointsSecurity() throws Exception {
        // connectWifi hands back the connection's WifiInfo, and the shadow calls below fill in the
        // fields the screen prints.
        WifiInfo info = WifiState.connectWifi("Home", "02:00:00:00:00:01", "127.0.0.5");
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setRssi(-55);
        // With the shadow's level set to full, the screen shows 100% beside the raw -55 dBm RSSI.
        ShadowWifiManager.setSignalLevelInPercent(1f);
        DhcpInfo dhcp = new DhcpInfo();
        // The DHCP ints print low byte first, so the netmask 0x00FFFFFF comes out as
        // 255.255.255.0. dns2 is never set, so it stays 0 and prints as 0.0.0.0.
        dhcp.gateway = 0x0100007F;
        dhcp.netmask = 0x00FFFFFF;
        dhcp.dns1 = 0x0100007F;
        shadowOf(WifiState.wifiManager()).setDhcpInfo(dhcp);
        // Security is not a WifiInfo field; it comes from a scan result that shares the
        // connection's SSID and BSSID, and these capabilities read as WPA2.
        ScanResult ap = new ScanResult();
        ap.SSID = "Home";
        ap.BSSID = "02:00:00:00:00:01";
        ap.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(WifiState.wifiManager()).setScanResults(Collections.singletonList(ap));

        WifiInfoActivity activity = Robolectric.buildActivity(WifiInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiInfoActivity.class)).setup().get();

        assertEquals("SSID: \"Home\"\n"
                + "BSSID: 02:00:00:00:00:01\n"
                + "IP address: 127.0.0.5\n"
                + "Gateway: 127.0.0.1\n"
                + "Netmask: 255.255.255.0\n"
                + "DNS: 127.0.0.1, 0.0.0.0\n"
                + "Link speed: 72 Mbps\n"
                + "Frequency: 2437 MHz\n"
                + "Signal: -55 dBm (100%)\n"
                + "Security: WPA2",
                ((TextView) activity.findViewById(R.id.txtWifiInfo)).getText().toString());
    }

    @Test
    public void aConnectionThatWasNeverSavedShowsItsOwnNameNotUnknownSsid() {
        // Joined "Cafe" without a saved network on this phone: the old code showed "<unknown ssid>".
        WifiState.setNetworks(ConnectivityManager.TYPE_WIFI);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(WifiState.wifiManager()).setConnectionInfo(info);
        // An empty DhcpInfo leaves every address at zero, and only the SSID line is checked.
        shadowOf(WifiState.wifiManager()).setDhcpInfo(new DhcpInfo());

        WifiInfoActivity activity = Robolectric.buildActivity(WifiInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiInfoActivity.class)).setup().get();

        String shown = ((TextView) activity.findViewById(R.id.txtWifiInfo)).getText().toString();
        // Takes everything before the first newline, so at least one more line must follow the
        // SSID.
        assertEquals("SSID: \"Cafe\"", shown.substring(0, shown.indexOf('\n')));
    }
}
