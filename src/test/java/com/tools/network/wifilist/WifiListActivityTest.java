/*
 * Drives the Wi-Fi list screen against scan results and a connection set through WifiState and the
 * Wi-Fi manager shadow. The first test waits for the list to fill, then checks row order and
 * labels and follows two clicks. An enterprise network opens a dialog that only names it, while a
 * passphrase network opens the password dialog, whose confirm saves a configuration. The second
 * test swaps in a shadow that counts disconnects, to show that a failed addNetwork leaves the
 * current connection untouched.
 */
package com.tools.network.wifilist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.network.WifiState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.List;

/** The Wi-Fi list, started by its Intent, on scan results the test sets. */
@RunWith(RobolectricTestRunner.class)
public class WifiListActivityTest {

    /**
     * Sets SSID, BSSID, capabilities and a level of -60. The BSSID comes from the SSID's length,
     * so Cafe, Home and Corp all get 02:00:00:00:00:14 and the hidden one gets 02:00:00:00:00:10.
     * None of these equals the connection's 02:00:00:00:00:01.
     */
    private static ScanResult result(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "02:00:00:00:00:" + (10 + ssid.length());
        result.capabilities = capabilities;
        result.level = -60;
        return result;
    }

    @Test
    public void connectedNetworkComesFirstAndAPasswordOfEightConnects() throws Exception {
        WifiState.connectWifi("Home", "02:00:00:00:00:01", "127.0.0.5");
        ShadowWifiManager.setSignalLevelInPercent(1f);
        shadowOf(WifiState.wifiManager()).setScanResults(Arrays.asList(
                result("Cafe", "[WPA2-PSK-CCMP][ESS]"), result("Home", "[WPA2-PSK-CCMP][ESS]"),
                result("", "[ESS]"), result("Corp", "[WPA2-EAP-CCMP][ESS]")));
        ActivityController<WifiListActivity> controller = Robolectric.buildActivity(WifiListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiListActivity.class)).setup();
        WifiListActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.main_wifi_list);
        // The adapter is still empty right after setup. This loop sleeps 20 ms of real time and
        // runs the main looper's queued work until rows appear or 5 seconds pass.
        long end = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Four scan results plus the connection still make four rows. The Home scan entry folds
        // into the connected WifiInfo at the top, and the rest keep scan order: Cafe, the hidden
        // one, then Corp.
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0) instanceof WifiInfo);
        WifiItem home = activity.scanList.getWifiItem(0);
        assertEquals("Home", home.ssid);
        assertEquals(WifiScanList.NetworkState.CONNECTED, home.state);
        assertTrue(home.secured);
        TextView info = list.getAdapter().getView(0, null, list).findViewById(R.id.wifi_scan_item_info);
        assertEquals("Connected", info.getText().toString());
        // An empty SSID gets a label instead of a blank line.
        TextView hidden = list.getAdapter().getView(2, null, list).findViewById(R.id.wifi_scan_item_ssid);
        assertEquals("Hidden network", hidden.getText().toString());
        assertEquals("\"Home\"", ((TextView) activity.findViewById(R.id.txtNetworkName)).getText().toString());

        // Row 3 is Corp, whose EAP capabilities no passphrase can join, so the dialog shown only
        // names the network.
        list.performItemClick(null, 3, 3);
        Dialog unsupported = ShadowDialog.getLatestDialog();
        assertEquals("Corp", ((TextView) unsupported.findViewById(R.id.tvWifiName)).getText().toString());
        unsupported.findViewById(R.id.tvCancel).performClick();

        list.performItemClick(null, 1, 1);
        Dialog connect = ShadowDialog.getLatestDialog();
        EditText password = connect.findViewById(R.id.etPassword);
        TextView confirm = connect.findViewById(R.id.tvConfirm);
        // Nine characters with the spaces and seven without; confirm stays disabled, so the
        // surrounding spaces don't count toward the eight needed.
        password.setText(" abcdefg ");
        assertFalse(confirm.isEnabled());
        password.setText("abcdefgh");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertFalse(connect.isShowing());
        List<WifiConfiguration> saved = WifiState.wifiManager().getConfiguredNetworks();
        // The confirmed network is appended as the last saved configuration, with both SSID and
        // key wrapped in quotes.
        WifiConfiguration cafe = saved.get(saved.size() - 1);
        assertEquals("\"Cafe\"", cafe.SSID);
        assertEquals("\"abcdefgh\"", cafe.preSharedKey);
        controller.destroy();
    }

    /** Counts the disconnects asked of the Wi-Fi service. */
    @Implements(WifiManager.class)
    public static class DisconnectCounter extends ShadowWifiManager {
        /**
         * Goes up by one on each disconnect() call made on the WifiManager this shadow belongs to.
         */
        int disconnects;

        /**
         * Takes the place of the shadow's disconnect and reports success.
         */
        @Implementation
        protected boolean disconnect() {
            disconnects++;
            return true;
        }
    }

    @Test
    @Config(shadows = DisconnectCounter.class)
    public void aRejectedNetworkLeavesTheCurrentConnectionAlone() throws Exception {
        // The system refuses "Cafe": the old code still dropped "Home" and enabled network -1.
        WifiState.connectWifi("Home", "02:00:00:00:00:01", "127.0.0.5");
        // Makes the shadow's addNetwork fail.
        shadowOf(WifiState.wifiManager()).setAddNetworkFailure();
        ActivityController<WifiListActivity> controller = Robolectric.buildActivity(WifiListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiListActivity.class)).setup();

        // Opens the password dialog for Cafe directly, with no scan results and no list click.
        controller.get().showPasswordDialog("Cafe");
        Dialog connect = ShadowDialog.getLatestDialog();
        ((EditText) connect.findViewById(R.id.etPassword)).setText("abcdefgh");
        connect.findViewById(R.id.tvConfirm).performClick();

        // Extract yields the counting shadow because the test's @Config installs it for
        // WifiManager.
        DisconnectCounter wifi = Shadow.extract(WifiState.wifiManager());
        assertEquals(0, wifi.disconnects);
        // No enableNetwork call reached the shadow.
        assertNull(wifi.getLastEnabledNetwork());
        controller.destroy();
    }
}
