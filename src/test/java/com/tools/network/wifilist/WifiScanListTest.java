/*
 * Tests WifiScanList on its own, outside any activity, and the WifiSecurity capability parser. The
 * first test feeds refresh a scan, then a connection, then both, and checks what results holds
 * after each call. The second runs a table of capability strings through parseCapabilities.
 */
package com.tools.network.wifilist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import unnamed.WifiSecurity;

/** Rules the Wi-Fi list rests on: list order across refreshes and the reading of capabilities. */
@RunWith(RobolectricTestRunner.class)
public class WifiScanListTest {

    /**
     * Only SSID and capabilities are set; the BSSID stays null.
     */
    private static ScanResult result(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        return result;
    }

    @Test
    public void aConnectionAfterAScanMovesToTheTopAndItsScanEntryFolds() {
        WifiScanList list = new WifiScanList(RuntimeEnvironment.getApplication());
        ScanResult cafe = result("Cafe", "[WPA2-PSK-CCMP]");
        ScanResult home = result("Home", "[ESS]");
        list.refresh(Arrays.asList(cafe, home), null);
        // With no connection, the results are the scan entries in the order given.
        assertEquals(Arrays.asList(cafe, home), list.results);

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setSupplicantState(SupplicantState.ASSOCIATING);
        // Set to true beforehand so that reading false after refresh shows refresh recomputed it.
        // Home's scan entry is the open [ESS].
        list.connectedSecured = true;
        // A null scan list keeps the previous scan. Home's entry folds into the connection even
        // though its BSSID is null, so this fold needs no BSSID match.
        list.refresh(null, info);
        assertEquals(Arrays.asList(info, cafe), list.results);
        assertEquals(false, list.connectedSecured);

        // Once the supplicant reports DISCONNECTED, the WifiInfo no longer leads, and the new scan
        // order, Home then Cafe, stands.
        shadowOf(info).setSupplicantState(SupplicantState.DISCONNECTED);
        list.refresh(Arrays.asList(home, cafe), info);
        assertSame(home, list.results.get(0));
        assertEquals(WifiScanList.NetworkState.UNSUPPORTED, list.getWifiItem(0).state);
    }

    @Test
    public void capabilitiesTellSecurityAndWhetherAPassphraseJoins() {
        String[] caps = {"[ESS]", "[WPA2-PSK-CCMP][ESS]", "[WPA2-EAP-CCMP][ESS]", "[WEP][ESS]", "[RSN-SAE-CCMP]"};
        // Each pair says whether the network is secured and whether a passphrase alone can join
        // it; only the PSK entry has both.
        boolean[][] expected = {{false, false}, {true, true}, {true, false}, {true, false}, {true, false}};
        for (int i = 0; i < caps.length; i++) {
            Pair<Boolean, Boolean> parsed = WifiSecurity.parseCapabilities(caps[i]);
            assertEquals(caps[i], expected[i][0], parsed.first);
            assertEquals(caps[i], expected[i][1], parsed.second);
        }
    }
}
