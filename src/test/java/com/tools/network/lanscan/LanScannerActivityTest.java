/*
 * Robolectric tests that start the LAN scanner with Wi-Fi, mobile only or no network, then wait
 * until its progress view hides. They check the device count text, the adapter rows and the state
 * of the scan button. scan() polls the main looper, so results posted from background work are
 * applied while the test waits. Each test destroys its controller at the end.
 */
package com.tools.network.lanscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.network.WifiState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.DeviceAdapter;

/**
 * The LAN scanner, started by its Intent. The Wi-Fi address is a loopback one, so the sweep of its
 * /24 reaches this machine only.
 */
@RunWith(RobolectricTestRunner.class)
public class LanScannerActivityTest {

    private static LanScannerActivity scan(ActivityController<LanScannerActivity> controller) throws InterruptedException {
        LanScannerActivity activity = controller.setup().get();
        // The wait is capped at 60 seconds; after that the activity is returned as is, and the
        // assertions report whatever state it reached.
        long end = System.currentTimeMillis() + 60000;
        while (activity.findViewById(R.id.rlProgress).getVisibility() == View.VISIBLE
                && System.currentTimeMillis() < end) {
            // Sleeping gives background work time to run, and each idle applies whatever it posted
            // to the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static ActivityController<LanScannerActivity> build() {
        return Robolectric.buildActivity(LanScannerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LanScannerActivity.class));
    }

    private static String text(LanScannerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void wifiScanSweepsTheSubnetOfItsAddressAndMarksTheGateway() throws Exception {
        WifiState.connectWifi("Home", "02:00:00:00:00:01", "127.0.0.9");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0200007F; // 127.0.0.2, first octet in the lowest byte
        shadowOf(WifiState.wifiManager()).setDhcpInfo(dhcp);
        ActivityController<LanScannerActivity> controller = build();
        LanScannerActivity activity = scan(controller);

        // The sweep covers .1 to .254 of 127.0.0.x, so 254 entries are expected.
        assertEquals("Devices found: 254", text(activity, R.id.txtDevicesFound));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        DeviceAdapter adapter = (DeviceAdapter) list.getAdapter();
        assertEquals(254, adapter.getItemCount());
        assertEquals("127.0.0.1 | N/A", activity.devices.get(0).text);
        assertEquals("127.0.0.2 | N/A", activity.devices.get(1).text);
        assertEquals("127.0.0.254 | N/A", activity.devices.get(253).text);
        // The button is enabled again once the sweep ends.
        assertTrue(activity.findViewById(R.id.btnScan).isEnabled());

        activity.findViewById(R.id.btnScan).performClick();
        // A second tap starts a new sweep at once, so the progress view shows again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlProgress).getVisibility());
        // Destroying the activity ends the test while the second sweep is still running.
        controller.destroy();
    }

    @Test
    public void onMobileThereIsNoWifiAddressSoNothingIsSwept() throws Exception {
        WifiState.setNetworks(ConnectivityManager.TYPE_MOBILE);
        ActivityController<LanScannerActivity> controller = build();
        LanScannerActivity activity = scan(controller);

        // Without a Wi-Fi address nothing is swept, yet the scan button stays visible.
        assertEquals("Devices found: 0", text(activity, R.id.txtDevicesFound));
        assertEquals(0, activity.devices.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnScan).getVisibility());
        controller.destroy();
    }

    @Test
    public void withNoConnectionTheScreenSaysSo() throws Exception {
        WifiState.setNetworks(-1);
        ActivityController<LanScannerActivity> controller = build();
        LanScannerActivity activity = scan(controller);

        // With no connection the empty-state view shows and the scan button is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoItemFound).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnScan).getVisibility());
        controller.destroy();
    }
}
