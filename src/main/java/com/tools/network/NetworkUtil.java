package com.tools.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galroro.fourgbrammemorybooster.R;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtil {

    // Connectivity state codes
    private static int wifiState = 1;
    private static int mobileState = 2;
    private static int noConnectionState = 0;

    // Translates the current network type into one of the local state codes
    private static int currentConnectionState(Context context){
        // Get a runtime instance of ConnectivityManager (via Context)
        ConnectivityManager connectivityManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no network is active, and it is reported as no connection.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null){
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                return wifiState;
            } else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                return mobileState;
            } else {
                // Transports other than Wi-Fi and mobile also count as no connection.
                return noConnectionState;
            }
        }
        return noConnectionState;
    }

    // Main method for checking connectivity and type, returning a list
    @SuppressLint("WrongConstant")
    public static List<String> getConnectivityInfo(Context context){
        List<String> tempConnectivityList = new ArrayList<>();
        // Only the mobile case adds a second entry, the operator name. Otherwise the list holds
        // just the status string.
        String connectionString = getConnectivityStatusString(context);
        if(connectionString.equals("wifi_enabled")){
            tempConnectivityList.add("wifi_enabled");
        } else if(connectionString.equals("mobile_enabled")){
            tempConnectivityList.add("mobile_enabled");
            // Try to get name of mobile network provider
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            tempConnectivityList.add(telephonyManager.getNetworkOperatorName());
        } else{
            tempConnectivityList.add("no_connection");
        }
        return tempConnectivityList;
    }

    // Public method to get the current connectivity status of host device
    public static String getConnectivityStatusString(Context context) {
        String connectivityStatus = null;
        int connectionType = currentConnectionState(context);
        if (connectionType == wifiState) {
            connectivityStatus = "wifi_enabled";
        } else if (connectionType == mobileState) {
            connectivityStatus = "mobile_enabled";
        } else if (connectionType == noConnectionState) {
            connectivityStatus = "no_connection";
        }
        // currentConnectionState only returns 0, 1 or 2, so one branch always assigns and the null
        // start value never gets returned.
        return connectivityStatus;
    }

    // Method to parse network scan results capabilities into simple values
    public static String getEncryptionFromCapabilities(String capString){
        String encryption = "";
        // The checks ignore case. Each match is appended in order, joined by " / ".
        if (capString.toUpperCase().contains("WEP".toUpperCase())) {
            encryption += "WEP";
        }
        if (capString.toUpperCase().replace("WPA2", "").contains("WPA".toUpperCase())) {
            if(!encryption.equals("")){
                encryption += " / ";
            }
            encryption += "WPA";
        }
        // "WPA2" is removed before the "WPA" check, so "[WPA2-PSK-CCMP]" gives "WPA2" alone.
        if (capString.toUpperCase().contains("WPA2".toUpperCase())) {
            if(!encryption.equals("")){
                encryption += " / ";
            }
            encryption += "WPA2";
        }
        // A string with none of the three markers, including an empty one, is reported as open.
        if (encryption.equals("")){ encryption = "Open WiFi";}
        return encryption;
    }

    // Method to access the current Wi-Fi signal level (0..9) and turn it into a percentage
    public static int getNetworkPercentage(Context context){
        String connectionString = getConnectivityStatusString(context);
        // Stays 0 unless the active network is Wi-Fi.
        int databasePercent = 0;

        if(connectionString.equals("wifi_enabled")) {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            // Ten levels give 0..9, and dividing by 9 scales that to 0..100. Level 6 gives 66.67,
            // which the cast truncates to 66.
            databasePercent = (int) (((double)WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 10)/9)*100);
        } else if(connectionString.equals("mobile_enabled")){
        }
        return databasePercent;
    }

	/*
	 * Return Wi-Fi SSID, if any.
	 */
    public static String getSSID(Context context) {
        // This placeholder is returned when neither the connection info nor a configured network gives a name.
        String ssid  = "<" + context.getString(R.string.unknown_ssid) + ">";
        WifiManager wifiManager = (WifiManager)context.getSystemService (Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // From Q on, the name comes from the connection info when it is available, else from the
        // configured network whose id matches the connection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String infoSsid = wifiInfo.getSSID();
            if (infoSsid != null && !"<unknown ssid>".equals(infoSsid)) {
                ssid = infoSsid;
            }
            List<WifiConfiguration> configuredNetworks =
                    wifiManager.getConfiguredNetworks();
            for (int i = 0; i < configuredNetworks.size(); i++) {
                WifiConfiguration wifi =
                        configuredNetworks.get(i);
                if (wifi.networkId == wifiInfo.getNetworkId()) {
                    ssid = wifi.SSID;
                    break;
                }
            }
        } else {
            // Before Q, the connection info supplies the SSID directly.
            ssid = wifiInfo.getSSID();
        }
        return ssid;
    }
}
