/*
 * Shows a list of nearby WiFi networks, refreshed once a second, and lets the user join one by
 * entering a password. onCreate builds a WifiScanList whose adapter backs the list view, then
 * starts a Timer. The Timer's task posts to the UI thread, reads the latest scan results and
 * connection info from WifiManager, and hands them to scanList.refresh. Tapping a row asks
 * scanList for a WifiItem and, based on its state, opens either the password dialog, which feeds
 * connectWithPassword, or a dialog saying the network cannot be joined. onDestroy cancels the
 * timer so no refresh runs after the activity is gone.
 */
package com.tools.network.wifilist;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.network.NetworkUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BaseActivity;

public class WifiListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Shows the name of the currently connected network, and is rewritten on every timer tick.
     */
    public TextView networkNameView;
    /**
     * Used both to read scans on each tick and to add and enable networks when a password is
     * confirmed.
     */
    public WifiManager wifiManager;

    /**
     * Owns the row data and the adapter given to the list view; it is created once in onCreate.
     */
    public WifiScanList scanList;
    /**
     * Null whenever no refresh timer is running; startScanTimer sets it and stopScanTimer clears
     * it.
     */
    public Timer scanTimer;

    /**
     * Ensure the refresh timer is stopped when the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Stops the timer before the views go away, because its task would otherwise keep touching
        // networkNameView and the adapter.
        stopScanTimer();

        super.onDestroy();
    }

    /**
     * Configure the views in the main activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        // Initialise the view components and start refreshing the WiFi list
        networkNameView = findViewById(R.id.txtNetworkName);

        // Fetched before the timer starts, because every refresh reads scan results and connection
        // info from it.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);

        scanList = new WifiScanList(this);

        ListView listView = findViewById(R.id.main_wifi_list);
        listView.setOnItemClickListener(this);
        // The adapter shares scanList's backing list, so each refresh appears here without setting
        // a new adapter.
        listView.setAdapter(scanList.getAdapter());

        // Must come after scanList and networkNameView are assigned, because the first tick runs
        // 10 ms later and uses both.
        startScanTimer();
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View itemView, int index, long id) {
        // The tapped index maps straight onto scanList's rows, where connection info at row 0 is
        // reported as CONNECTED.
        WifiItem wifiItem = this.scanList.getWifiItem(index);
        if (wifiItem == null) {
            return;
        }

        // CONNECTED rows fall to the default case and do nothing. HIDDEN and UNSUPPORTED only get
        // an explanation, while NONE and SAVED ask for a password, so a saved network is added
        // again with the typed key rather than through its stored id.
        switch (wifiItem.state) {
            case HIDDEN:
            case UNSUPPORTED:
                showUnsupportedDialog(wifiItem.ssid);
                break;
            case NONE:
            case SAVED:
                showPasswordDialog(wifiItem.ssid);
                break;
            default:
                break;
        }
    }

    /**
     * Close the password dialog when cancel is clicked
     */
    public static void onPasswordCancelClicked(androidx.appcompat.app.AlertDialog dialog,
                                        View view
    ) {
        dialog.dismiss();
    }

    public static void onPasswordDismissed(DialogInterface dialog) {
        dialog.dismiss();
    }

    /**
     * Close the unsupported dialog when cancel is clicked
     */
    public static void onUnsupportedCloseClicked(androidx.appcompat.app.AlertDialog dialog,
                                                  View view
    ) {
        dialog.dismiss();
    }

    public static void onUnsupportedDismissed(DialogInterface dialog) {
        dialog.dismiss();
    }

    /**
     * Close the dialog and connect to the network with the entered password
     */
    private void onDialogConfirmed(androidx.appcompat.app.AlertDialog dialog,
                                   String ssid,
                                   EditText password,
                                   View view
    ) {
        // The dialog closes first, so it is gone even when connecting fails. The password is
        // trimmed the same way as in the length check in showPasswordDialog, so the text that
        // passed the 8-character check is the text that gets sent.
        dialog.dismiss();

        // Strip any excess white space
        String passwordToUse = password.getText().toString().trim();
        connectWithPassword(ssid, passwordToUse);
    }

    public final void connectWithPassword(String ssid, String password) {
        // WifiConfiguration takes plain-text SSIDs and keys wrapped in double quotes, e.g. Home
        // and secret123 become "Home" and "secret123".
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = "\"" + ssid + "\"";
        conf.preSharedKey = "\"" + password + "\"";

        int netId = this.wifiManager.addNetwork(conf);
        // addNetwork reports failure as -1; in that case nothing is disconnected and the current
        // connection stays.
        if (netId == -1) {
            return;
        }

        // Drops the current link, enables the new network with true so other configured networks
        // are disabled, then reconnects so the device picks the new one.
        wifiManager.disconnect();
        wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
    }

    /**
     * Stop the refresh timer
     */
    public final void stopScanTimer() {
        if (this.scanTimer != null) {
            this.scanTimer.cancel();
            this.scanTimer = null;
        }
    }

    /**
     * Start the timer that refreshes the main list view with the latest scan results
     */
    public final void startScanTimer() {
        scanTimer = null;
        scanTimer = new Timer();

        // Refresh the list every second, starting after 10 ms
        scanTimer.schedule(new TimerTask() {
            // Passes the latest scan and connection state to scanList, which reorders its rows and
            // notifies the list view.
            private void refreshWifiUi() {
                // Show the SSID identifier we're connected to at the time
                networkNameView.setText(NetworkUtil.getSSID(WifiListActivity.this));

                List<ScanResult> scanResults = wifiManager.getScanResults();
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                scanList.refresh(scanResults, wifiInfo);
            }

            @Override
            public void run() {
                try {
                    // Exceptions while posting are printed and swallowed, so one bad tick does not
                    // end the timer thread and stop later refreshes.
                    runOnUiThread(this::refreshWifiUi);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, 10L, 1000L);
    }

    /**
     * Display the dialog used to enter the password of the given network
     *
     * @param ssid The name of the network to connect to.
     */
    public final void showPasswordDialog(String ssid) {
        androidx.appcompat.app.AlertDialog.Builder wifiDialog = new androidx.appcompat.app.AlertDialog.Builder(this);

        View wifiView = View.inflate(this,
                R.layout.dialog_wifi_connect,
                null);

        TextView confirmButton = wifiView.findViewById(R.id.tvConfirm);
        final TextView cancelButton = wifiView.findViewById(R.id.tvCancel);
        TextView wifiNameLabel = wifiView.findViewById(R.id.tvWifiName);
        wifiNameLabel.setText(ssid);
        final EditText wifiPassword = wifiView.findViewById(R.id.etPassword);

        // The inflated layout supplies its own confirm and cancel views, so no builder buttons are
        // set; setCancelable lets back or an outside tap close the dialog.
        wifiDialog.setView(wifiView);
        wifiDialog.setCancelable(true);

        final androidx.appcompat.app.AlertDialog dialog = wifiDialog.create();

        // Customise the looks of the dialog
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            // Title removal has to be requested before the dialog is shown, which is why it sits
            // between create and show.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        }

        // The listeners capture this dialog and ssid, so confirming connects to the network the
        // dialog was opened for.
        confirmButton.setOnClickListener(view -> onDialogConfirmed(dialog, ssid, wifiPassword, view));
        cancelButton.setOnClickListener(view -> onPasswordCancelClicked(dialog, view));

        // Only enable the confirm button once the password has at least 8 characters
        wifiPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-checked after every edit on the trimmed text, e.g. "  abc1234 " trims to 7
                // characters and leaves confirm disabled until one more character is typed.
                if (wifiPassword.getText().toString().trim().length() >= 8) {
                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(ContextCompat.getColor(WifiListActivity.this, R.color.colorConfirm));
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setTextColor(ContextCompat.getColor(WifiListActivity.this, R.color.default_light_two));
                }
            }
        });

        dialog.setOnDismissListener(WifiListActivity::onPasswordDismissed);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Display the dialog used to inform the user that this application is unable to connect
     * to the given network
     *
     * @param ssid The name of the unsupported or hidden network.
     */
    public final void showUnsupportedDialog(String ssid) {
        androidx.appcompat.app.AlertDialog.Builder wifiDialog = new androidx.appcompat.app.AlertDialog.Builder(this);

        View wifiView = View.inflate(this,
                R.layout.dialog_unsupported,
                null);

        final TextView cancelButton = wifiView.findViewById(R.id.tvCancel);
        TextView wifiNameLabel = wifiView.findViewById(R.id.tvWifiName);
        wifiNameLabel.setText(ssid);

        // Built the same way as the password dialog but with only a close view, since nothing can
        // be entered for these networks.
        wifiDialog.setView(wifiView);
        wifiDialog.setCancelable(true);

        final androidx.appcompat.app.AlertDialog dialog = wifiDialog.create();

        // Customise the looks of the dialog
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        }

        // Closing only dismisses; no connection is attempted for hidden or unsupported networks.
        cancelButton.setOnClickListener(view -> onUnsupportedCloseClicked(dialog, view));

        dialog.setOnDismissListener(WifiListActivity::onUnsupportedDismissed);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
