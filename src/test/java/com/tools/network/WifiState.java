/*
 * Static helpers that set the shadowed ConnectivityManager and WifiManager of the Robolectric
 * application before a network screen starts. setNetworks marks either Wi-Fi or mobile as
 * connected, or neither, and makes that network the active one. connectWifi does the same for
 * Wi-Fi, saves a configuration and installs a completed connection info whose network id points to
 * it.
 */
package com.tools.network;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Puts the shadowed connectivity and Wi-Fi services of the network tests into a given state. */
public final class WifiState {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private WifiState() {
    }

    public static WifiManager wifiManager() {
        // The service comes from the test application, so the state set here is what activities in
        // the same test see.
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** Wi-Fi connected to the saved network {@code ssid} with the loopback address {@code ip}. */
    public static WifiInfo connectWifi(String ssid, String bssid, String ip) throws UnknownHostException {
        setNetworks(ConnectivityManager.TYPE_WIFI);
        WifiConfiguration config = new WifiConfiguration();
        // The saved configuration uses the quoted form, while the connection info below gets the
        // plain name.
        config.SSID = "\"" + ssid + "\"";
        // The returned id links the connection info to this saved network.
        int id = wifiManager().addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(id);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        // An IP literal is parsed by getByName without any name lookup.
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(wifiManager()).setConnectionInfo(info);
        return info;
    }

    /** Only the network of {@code type} (TYPE_WIFI or TYPE_MOBILE) connected; -1: none. */
    public static void setNetworks(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, type);
        NetworkInfo mobile = info(ConnectivityManager.TYPE_MOBILE, type);
        // The connected network becomes the active one; -1 or any other type leaves no active
        // network.
        shadowOf(cm).setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi
                : type == ConnectivityManager.TYPE_MOBILE ? mobile : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
    }

    private static NetworkInfo info(int type, int connected) {
        // For example, setNetworks(TYPE_MOBILE) builds Wi-Fi as DISCONNECTED and mobile as
        // CONNECTED; both are marked available, with subtype 0.
        boolean up = type == connected;
        return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
