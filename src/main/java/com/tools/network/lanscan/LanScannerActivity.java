/*
 * Detects whether the device is on Wi-Fi or mobile data, shows its local address and lists the
 * hosts found on that network. resetAndScan drives each round: it clears the labels,
 * refreshNetworkState stores the connection type in static flags and toggles the views, and
 * startScan creates a fresh devices list and runs HostScanner on an RxJava io thread with a
 * DeviceScanListener. The listener reads those flags and the address helpers to format rows, and
 * uses the static accessors at the end of the class to fill the RecyclerView and re-enable the
 * scan button. The scan subscription is registered with ResourceReleaser and released in
 * onDestroy.
 */
package com.tools.network.lanscan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import unnamed.BaseActivity;
import unnamed.DeviceAdapter;
import unnamed.DeviceItem;
import unnamed.HostScanner;
import unnamed.ResourceReleaser;

public class LanScannerActivity extends BaseActivity implements View.OnClickListener {
    public ImageView networkIcon;
    public RecyclerView deviceList;
    public TextView localIpText;
    public TextView devicesFoundText;
    public TextView noItemText;
    public Button scanButton;
    public RelativeLayout progressLayout;
    /**
     * Shared by all instances and read by DeviceScanListener; null until a refreshNetworkState
     * call reaches one of its branches.
     */
    public static Boolean wifiConnected;
    public static Boolean mobileConnected;
    /**
     * Wi-Fi NetworkInfo from the last refreshNetworkState call; getGatewayAddress reads it.
     */
    public NetworkInfo wifiNetworkInfo;
    /**
     * Rows for the current scan; startScan replaces it with an empty list and onDeviceFound
     * appends to it.
     */
    public List<DeviceItem> devices;
    public DeviceAdapter deviceAdapter;

    /**
     * The network state is refreshed before the scan starts because the listener picks row formats
     * from the flags it sets.
     */
    public final void resetAndScan() {
        this.progressLayout.setVisibility(View.VISIBLE);
        this.localIpText.setText(this.getString(R.string.local_ip, " "));
        this.devicesFoundText.setText(this.getString(R.string.devices_found, " "));
        this.refreshNetworkState();
        this.startScan();
    }

    public final String getGatewayAddress() {
        if (this.wifiNetworkInfo.isConnected()) {
            WifiManager wm = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip = wm.getDhcpInfo().gateway;
            // The DHCP gateway is stored with the first octet in the lowest byte
            return String.format(Locale.US, "%d.%d.%d.%d", ip & 255, ip >> 8 & 255, ip >> 16 & 255, ip >> 24 & 255);
        } else {
            // Placeholder returned when Wi-Fi is disconnected; the listener compares scanned IPs
            // against this value.
            return "0.0.0.0";
        }
    }

    /**
     * Returns the first non-loopback address in interface enumeration order, which can be IPv6,
     * and an empty string when none is found or enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            List<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator interfaceIterator = list.iterator();

            while (interfaceIterator.hasNext()) {
                NetworkInterface intf = (NetworkInterface) interfaceIterator.next();
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                Iterator addressIterator = addrs.iterator();

                while (addressIterator.hasNext()) {
                    InetAddress addr = (InetAddress) addressIterator.next();
                    if (!addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Looks only at the interface named wlan0. Each byte becomes two upper-case hex digits and a
     * colon, and the last colon is removed, so six bytes give AA:BB:CC:DD:EE:FF. Returns an empty
     * string, never null, when the interface is absent, has no hardware address or enumeration
     * fails.
     */
    public static String getWifiMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator interfaceIterator = all.iterator();

            while (interfaceIterator.hasNext()) {
                NetworkInterface nif = (NetworkInterface) interfaceIterator.next();
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder mac = new StringBuilder();
                    byte[] bytes = macBytes;
                    int length = macBytes.length;

                    for (int i = 0; i < length; ++i) {
                        byte b = bytes[i];
                        mac.append(String.format("%02X:", b));
                    }

                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }

                    return mac.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike getLocalIpAddress, skips non-IPv4 addresses and returns null rather than an empty
     * string when nothing matches or a SocketException occurs.
     */
    public static String getWifiIpAddress() {
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();

            while (en.hasMoreElements()) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                Enumeration enumIpAddr = intf.getInetAddresses();

                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("Wi-Fi Info", e.toString());
        }

        return null;
    }

    private void navigateBack(View view) {
        this.onBackPressed();
    }

    /**
     * The scan starts only while emitter.isDisposed() is false, and completion is signalled only if it is
     * still false afterwards.
     */
    private void runScan(ObservableEmitter<Object> emitter) {
        if (!emitter.isDisposed()) {
            // Results reach the UI through the listener, not this emitter; the Observable emits no
            // items and only completes.
            HostScanner scanner = HostScanner.getInstance();
            scanner.scan(new DeviceScanListener(this));
        }

        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    /**
     * The button is disabled through a posted UI task, the list and adapter are replaced so an
     * earlier scan's rows are not reused, and the scan is then subscribed on the io scheduler so
     * it does not run on the calling thread. ResourceReleaser keeps the resulting Disposable until
     * onDestroy.
     */
    public final void startScan() {
        this.setEnabledOnUiThread(this.scanButton, false);
        this.devices = new ArrayList();
        this.deviceAdapter = new DeviceAdapter(this.devices);
        Observable<Object> sub = Observable.create((emitter) -> {
            this.runScan(emitter);
        });
        ResourceReleaser.add(sub.subscribeOn(Schedulers.io()).subscribe());
    }

    /**
     * Type 1 is Wi-Fi and type 0 is mobile. If either NetworkInfo is null nothing changes, and
     * when both are connected no branch matches, so the views and flags keep their previous state.
     * Wi-Fi alone shows the IPv4 from getWifiIpAddress, mobile alone shows getLocalIpAddress, and
     * neither hides the scan views; both if-chains handle that last case with the same effect.
     */
    public void refreshNetworkState() {
        ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiNetworkInfo = connManager.getNetworkInfo(1);
        NetworkInfo mobiletNetworkInfo = connManager.getNetworkInfo(0);
        if (this.wifiNetworkInfo != null && mobiletNetworkInfo != null) {
            if (this.wifiNetworkInfo != null && this.wifiNetworkInfo.isConnected() && !mobiletNetworkInfo.isConnected()) {
                showScanViews();
                this.localIpText.setText(this.getString(R.string.local_ip, getWifiIpAddress()));
                this.networkIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_wifi_white_36dp));
                wifiConnected = true;
                mobileConnected = false;
            } else if (!this.wifiNetworkInfo.isConnected() && !mobiletNetworkInfo.isConnected()) {
                this.localIpText.setText(this.getString(R.string.local_ip, " "));
                this.devicesFoundText.setText(this.getString(R.string.devices_found, " "));
                this.deviceAdapter = null;
                showNoDevices();
                wifiConnected = false;
                mobileConnected = false;
            }

            if (this.wifiNetworkInfo != null && !this.wifiNetworkInfo.isConnected() && mobiletNetworkInfo.isConnected()) {
                showScanViews();
                this.localIpText.setText(this.getString(R.string.local_ip, getLocalIpAddress()));
                this.networkIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_cellphone_white_48dp));
                wifiConnected = false;
                mobileConnected = true;
            } else if (!mobiletNetworkInfo.isConnected() && !this.wifiNetworkInfo.isConnected()) {
                this.localIpText.setText(this.getString(R.string.local_ip, " "));
                this.devicesFoundText.setText(this.getString(R.string.devices_found, " "));
                this.deviceAdapter = null;
                this.showNoDevices();
                wifiConnected = false;
                mobileConnected = false;
            }
        }

    }

    /**
     * Hides the address labels, scan button and list and shows the empty-state text; showScanViews
     * reverses each of these five changes.
     */
    public void showNoDevices() {
        this.localIpText.setVisibility(View.GONE);
        this.devicesFoundText.setVisibility(View.GONE);
        this.scanButton.setVisibility(View.GONE);
        this.deviceList.setVisibility(View.GONE);
        this.noItemText.setVisibility(View.VISIBLE);
    }

    public void showScanViews() {
        this.localIpText.setVisibility(View.VISIBLE);
        this.devicesFoundText.setVisibility(View.VISIBLE);
        this.scanButton.setVisibility(View.VISIBLE);
        this.deviceList.setVisibility(View.VISIBLE);
        this.noItemText.setVisibility(View.GONE);
    }

    /**
     * Posts the change to the UI thread so the listener can call it from a background thread.
     */
    public final void setEnabledOnUiThread(View view, boolean yes) {
        this.runOnUiThread(() -> {
            setEnabledSafely(view, yes);
        });
    }

    /**
     * A null view is ignored.
     */
    public static void setEnabledSafely(View view, boolean yes) {
        if (view != null) {
            view.setEnabled(yes);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnScan) {
            this.resetAndScan();
        }

    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.setContentView(R.layout.activity_lan_scanner);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener((view) -> {
            this.navigateBack(view);
        });
        this.networkIcon = this.findViewById(R.id.ivNetwork);
        this.progressLayout = this.findViewById(R.id.rlProgress);
        this.noItemText = this.findViewById(R.id.tvNoItemFound);
        this.localIpText = this.findViewById(R.id.txtLanIP);
        this.devicesFoundText = this.findViewById(R.id.txtDevicesFound);
        this.scanButton = this.findViewById(R.id.btnScan);
        this.scanButton.setOnClickListener(this);
        this.deviceList = this.findViewById(R.id.recyclerView);
        // The views are bound above before this first scan, since resetAndScan and the listener
        // use them.
        this.resetAndScan();
    }

    @Override
    public void onDestroy() {
        // Releases what startScan registered with ResourceReleaser before the activity is
        // destroyed.
        ResourceReleaser.release();
        super.onDestroy();
    }

    /**
     * These static accessors let DeviceScanListener reach this activity's fields and helpers; the
     * Boolean getters can return null.
     */
    public static Boolean isWifiConnected() {
        return wifiConnected;
    }

    public static String gatewayOf(LanScannerActivity activity) {
        return activity.getGatewayAddress();
    }

    public static List devicesOf(LanScannerActivity activity) {
        return activity.devices;
    }

    public static Boolean isMobileConnected() {
        return mobileConnected;
    }

    public static Button scanButtonOf(LanScannerActivity activity) {
        return activity.scanButton;
    }

    public static void setViewEnabledFrom(LanScannerActivity activity, View view, boolean yes) {
        activity.setEnabledOnUiThread(view, yes);
    }

    public static TextView devicesFoundTextOf(LanScannerActivity activity) {
        return activity.devicesFoundText;
    }

    public static DeviceAdapter adapterOf(LanScannerActivity activity) {
        return activity.deviceAdapter;
    }

    /**
     * Stores the adapter and also returns it to the caller.
     */
    public static DeviceAdapter setAdapterOf(LanScannerActivity activity, DeviceAdapter adapter) {
        activity.deviceAdapter = adapter;
        return adapter;
    }

    public static RecyclerView deviceListOf(LanScannerActivity activity) {
        return activity.deviceList;
    }

    public static RelativeLayout progressLayoutOf(LanScannerActivity activity) {
        return activity.progressLayout;
    }
}
