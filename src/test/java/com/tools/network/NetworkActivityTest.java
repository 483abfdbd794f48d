/*
 * Robolectric tests for the network hub activity. Each test sets connectivity through WifiState
 * and permissions and the operator name through shadows, then starts the activity. The tests check
 * the network name, how byte rates are formatted, which screen each card opens and how the Wi-Fi
 * and location dialogs act. The controller is kept in a field so tearDown can stop the rate worker
 * thread and destroy the activity.
 */
package com.tools.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.network.lanscan.LanScannerActivity;
import com.tools.network.speedtest.SpeedTestActivity;
import com.tools.network.wifiinfo.WifiInfoActivity;
import com.tools.network.wifilist.WifiListActivity;
import com.tools.network.wifisignal.WifiSignalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The network hub, started by its Intent: network name, live rate, tool cards and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class NetworkActivityTest {
    private ActivityController<NetworkActivity> controller;

    @Before
    public void locationOn() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both GPS and network providers are turned on before every test, so the hub sees location
        // as enabled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void stop() throws InterruptedException {
        // The field stays null if a test fails before start(), and then there is nothing to stop.
        if (controller != null) {
            stopSpeedThread();
            controller.destroy();
        }
    }

    private NetworkActivity start() {
        controller = Robolectric.buildActivity(NetworkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NetworkActivity.class)).setup();
        return controller.get();
    }

    /** Ends the "showspeed" worker so that only the test writes the rate views. */
    private void stopSpeedThread() throws InterruptedException {
        Thread worker = controller.get().speedThread;
        // The field is cleared before join, which waits at most 3 seconds; idling afterwards
        // applies any updates the worker had already posted.
        controller.get().speedThread = null;
        if (worker != null) {
            worker.join(3000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String startedBy(NetworkActivity activity, int card) {
        activity.findViewById(card).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is judged only by
        // what that click started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void onWifiTheHubShowsItsNameAndEveryCardOpensItsTool() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The SSID is stored without quotes here, yet the hub shows it quoted.
        WifiState.connectWifi("Home", "02:00:00:00:00:01", "127.0.0.5");
        NetworkActivity activity = start();

        assertEquals("\"Home\"", ((TextView) activity.findViewById(R.id.txtNetworkName)).getText().toString());
        // With permission granted and Wi-Fi up, no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(WifiListActivity.class.getName(), startedBy(activity, R.id.cvWifiList));
        assertEquals(WifiInfoActivity.class.getName(), startedBy(activity, R.id.cvWifiInfo));
        assertEquals(WifiSignalActivity.class.getName(), startedBy(activity, R.id.cvWifiSignal));
        assertEquals(LanScannerActivity.class.getName(), startedBy(activity, R.id.cvWifiLANScanner));
        assertEquals(SpeedTestActivity.class.getName(), startedBy(activity, R.id.cvSpeedTest));
    }

    @Test
    public void ratesAreShownInBandsWithTheOperatorNameOnMobile() throws Exception {
        WifiState.setNetworks(ConnectivityManager.TYPE_MOBILE);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperatorName("Carrier");
        NetworkActivity activity = start();
        // The worker is stopped first so that its own updates cannot overwrite the values set
        // below.
        stopSpeedThread();
        TextView down = activity.findViewById(R.id.txtDownload);
        TextView up = activity.findViewById(R.id.txtUpload);

        // Each pair is {download, upload}. 127 and 128 stay in B/s; 1048575 / 1024 = 1023.999 is
        // shown as "1023 KB/s", while 1048576 is exactly "1 MB/s". 1572864 = 1.5 x 1048576 gives
        // "1.5 MB/s", and 5000 / 1024 = 4.88 is cut to "4 KB/s".
        long[][] cases = {{127, 128}, {1048575, 1048576}, {1572864, 5000}};
        String[][] shown = {{"127 B/s", "128 B/s"}, {"1023 KB/s", "1 MB/s"}, {"1.5 MB/s", "4 KB/s"}};
        for (int i = 0; i < cases.length; i++) {
            activity.showSpeed(cases[i][0], cases[i][1]);
            // Idling applies any view update that showSpeed posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i][0], down.getText().toString());
            assertEquals(shown[i][1], up.getText().toString());
        }
        // On mobile the name is the operator name, not an SSID.
        assertEquals("Carrier", ((TextView) activity.findViewById(R.id.txtNetworkName)).getText().toString());
    }

    @Test
    public void withoutWifiTheWifiCardsOfferWifiAndWithoutNetworkTheOthersDoNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiState.setNetworks(-1);
        NetworkActivity activity = start();

        // With Wi-Fi down, the Wi-Fi info card starts nothing and shows a dialog instead.
        assertNull(startedBy(activity, R.id.cvWifiInfo));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming opens the Wi-Fi settings screen and dismisses the dialog.
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(!dialog.isShowing());
        // With no network at all, these two cards start nothing.
        assertNull(startedBy(activity, R.id.cvSpeedTest));
        assertNull(startedBy(activity, R.id.cvWifiLANScanner));
    }

    @Test
    public void withoutLocationPermissionTheDialogAsksForItOrClosesTheHub() {
        // No permission is granted in this test.
        WifiState.setNetworks(ConnectivityManager.TYPE_WIFI);
        NetworkActivity activity = start();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvConfirm).performClick();
        // Confirming starts the location settings screen; the test accepts it as either of the
        // first two started intents.
        String first = shadowOf(activity).getNextStartedActivity().getAction();
        String second = shadowOf(activity).getNextStartedActivity().getAction();
        assertTrue(Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(first)
                || Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(second));
        // Confirming also requests the permission with request code 123.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);

        // After a pause and resume the dialog is shown again, and cancelling it finishes the hub.
        controller.pause().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
