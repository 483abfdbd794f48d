/*
 * Immutable snapshot of one list row, built by WifiScanList.getWifiItem from the connected
 * WifiInfo or a ScanResult. supplicantState is set only for the connected row, and networkId only
 * when the SSID has a saved configuration.
 */
package com.tools.network.wifilist;

import android.net.wifi.SupplicantState;

public class WifiItem {
	public final String ssid;
	public final boolean secured;
	public final int level;
	public final WifiScanList.NetworkState state;
	public final SupplicantState supplicantState;
	public final Integer networkId;

	public WifiItem(String ssid,
                    boolean secured,
                    int level,
                    WifiScanList.NetworkState state,
                    SupplicantState supplicantState,
                    Integer id
    ) {
		this.ssid = ssid;
		this.secured = secured;
		this.level = level;
		this.state = state;
		this.supplicantState = supplicantState;
		this.networkId = id;
	}
}
