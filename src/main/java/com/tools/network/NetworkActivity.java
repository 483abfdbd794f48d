/*
 * Runs a network tools screen that opens the Wi-Fi list, Wi-Fi info, Wi-Fi signal, LAN scanner and
 * speed test screens, and shows live upload and download rates with the current network name and
 * icon. onCreate wires the five cards to onClick, loads a native ad when the user is not premium
 * and the device is online, and starts a background thread running SpeedRunnable. That thread
 * calls updateSpeed about once a second; showSpeed formats the rates on that thread and posts them
 * to updateSpeedText through runOnUiThread. onResume checks location permission and providers,
 * showing a dialog when either is missing, and fills in the SSID only when permission is granted
 * and both providers are on.
 */
package com.tools.network;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.tools.network.lanscan.LanScannerActivity;
import com.tools.network.speedtest.SpeedTestActivity;
import com.tools.network.wifiinfo.WifiInfoActivity;
import com.tools.network.wifilist.WifiListActivity;
import com.tools.network.wifisignal.WifiSignalActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.DeviceUtils;

public class NetworkActivity extends BaseActivity implements View.OnClickListener {
  public ImageView networkIcon;
  public TextView networkNameView, uploadView, downloadView;
  /**
   * Started in onCreate under the name "showspeed"; SpeedRunnable keeps looping only while this
   * field still holds a thread with that name, so clearing it in onDestroy is what stops the loop.
   */
  public Thread speedThread;
  /**
   * Written on the speed thread by showSpeed and read on the UI thread by updateSpeedText; keeps
   * its last value when the connection is neither Wi-Fi nor mobile.
   */
  public String networkName = "";
  public Drawable networkIconDrawable = null;
  /**
   * Both are set once in onCreate; showNativeAd reveals the ad card only when adFree is false and
   * adAllowed is true.
   */
  public boolean adFree = false, adAllowed = false;
  public CardView adCard;

  /**
   * Called only through runOnUiThread from showSpeed, so the views are touched on the UI thread
   * even though the values come from the speed thread.
   */
  private void updateSpeedText(String upload, String download) {
    uploadView.setText(upload);
    downloadView.setText(download);
    networkNameView.setText(networkName);
    networkIcon.setImageDrawable(networkIconDrawable);
  }

  /**
   * On API 29 and above the Wi-Fi settings screen is opened for the user to switch it on; on older
   * versions Wi-Fi is enabled directly. The dialog is dismissed in both cases.
   */
  private void enableWifi(AlertDialog dialog, View view) {
    if (Build.VERSION.SDK_INT >= 29) {
      startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    } else {
      WifiManager wifiManager =
          (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      wifiManager.setWifiEnabled(true);
    }
    dialog.dismiss();
  }

  public final void showLocationPermissionDialog() {
    AlertDialog.Builder adb = new AlertDialog.Builder(this);
    final View view = View.inflate(this, R.layout.dialog_network_permission, null);
    TextView btnConfirm = view.findViewById(R.id.tvConfirm);
    TextView btnCancel = view.findViewById(R.id.tvCancel);
    adb.setView(view);
    // Not cancelable, so the dialog closes only through the confirm or cancel button.
    adb.setCancelable(false);
    final AlertDialog dialog = adb.create();
    Window window = dialog.getWindow();
    if (window != null) {
      window.setBackgroundDrawableResource(android.R.color.transparent);
      window.requestFeature(Window.FEATURE_NO_TITLE);
    }
    btnConfirm.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
            // Request code 123 must match the case in onRequestPermissionsResult, which shows the
            // network name once the permission is granted.
            requestPermissions(
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                123);
            dialog.dismiss();
          }
        });
    btnCancel.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dialog.dismiss();
            // Declining closes the whole screen rather than staying without location access.
            finish();
          }
        });
    dialog.setOnDismissListener(dialog1 -> dismissLocationDialog(dialog1));
    if (!dialog.isShowing()) {
      dialog.show();
    }
  }

  /**
   * Reads the two rates from RetrieveData, index 0 as download and index 1 as upload, and skips
   * the display while there is no connection, so the last shown values stay on screen.
   */
  public final void updateSpeed() {
    List<Long> speed = RetrieveData.findData();
    Long downloadSpeed = speed.get(0);
    Long uploadSpeed = speed.get(1);
    if (!NetworkUtil.getConnectivityStatusString(getApplicationContext())
        .equals("no_connection"))
      showSpeed(downloadSpeed, uploadSpeed);
    else {
      Log.d("MyTAG", "NO NETWORK");
    }
  }

  public void showNativeAd() {
    if (!adFree && adAllowed) {
      if (adCard != null) {
        adCard.setVisibility(View.VISIBLE);
      }
    }
  }

  public final void showSpeed(long downloadSpeed, long uploadSpeed) {
    String downloadString, uploadString;
    List<String> network = NetworkUtil.getConnectivityInfo(getApplicationContext());
    // Index 0 of the connectivity info gives the connection type; for mobile, index 1 is used as
    // the shown name.
    if (network.get(0).equals("wifi_enabled")) {
      networkName = NetworkUtil.getSSID(this);
      networkIconDrawable =
          ContextCompat.getDrawable(this, R.drawable.ic_wifi_white_36dp);
    } else if (network.get(0).equals("mobile_enabled")) {
      networkName = network.get(1);
      networkIconDrawable =
          ContextCompat.getDrawable(this, R.drawable.ic_cellphone_white_48dp);
    }
    NumberFormat nf = new DecimalFormat("#.##");
    // Below 1 KiB the value is shown as B/s. Below 1 MiB it is shown as whole KB/s using
    // integer division, e.g. 5000 -> "4 KB/s". Above that it is shown as MB/s with at most two
    // decimals, e.g. 1572864 -> "1.5 MB/s".
    if (uploadSpeed < 1024) {
      uploadString = ((int) uploadSpeed + " B/s");
    } else if (uploadSpeed < 1024 * 1024) {
      uploadString = ((int) uploadSpeed / 1024 + " KB/s");
    } else {
      uploadString = nf.format(uploadSpeed / (1024 * 1024.0)) + " MB/s";
    }
    if (downloadSpeed < 1024) {
      downloadString = ((int) downloadSpeed + " B/s");
    } else if (downloadSpeed < 1024 * 1024) {
      downloadString = ((int) downloadSpeed / 1024 + " KB/s");
    } else {
      downloadString = nf.format(downloadSpeed / (1024 * 1024.0)) + " MB/s";
    }
    Log.d(
        "MyTAG",
        String.format("%s %s %s", downloadString, uploadString, networkName));
    // Runs on the speed thread, so the text update is posted to the UI thread instead of touching
    // views here.
    runOnUiThread(() -> updateSpeedText(uploadString, downloadString));
  }

  public final void showWifiDialog() {
    AlertDialog.Builder adb = new AlertDialog.Builder(this);
    final View view = View.inflate(this, R.layout.dialog_turn_on_wifi, null);
    TextView btnConfirm = view.findViewById(R.id.tvConfirm);
    adb.setView(view);
    // Unlike the location dialog, this one can be dismissed by back or an outside tap without
    // leaving the screen.
    adb.setCancelable(true);
    final AlertDialog dialog = adb.create();
    Window window = dialog.getWindow();
    if (window != null) {
      window.setBackgroundDrawableResource(android.R.color.transparent);
      window.requestFeature(Window.FEATURE_NO_TITLE);
    }
    btnConfirm.setOnClickListener(v -> enableWifi(dialog, v));
    dialog.setOnDismissListener(dialog12 -> dismissWifiDialog(dialog12));
    if (!dialog.isShowing()) {
      dialog.show();
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
      // The Wi-Fi list, info and signal tools require the status to be exactly "wifi_enabled" and
      // otherwise offer to turn Wi-Fi on; the LAN scanner and speed test accept any status other
      // than "no_connection" and do nothing without a connection.
      if (id == R.id.cvWifiList) {
        switch (NetworkUtil.getConnectivityStatusString(
            getApplicationContext())) {
          case "wifi_enabled":
            startActivity(new Intent(asContext(), WifiListActivity.class));
            break;

          default:
            showWifiDialog();
            break;
        }
      } else if (id == R.id.cvWifiInfo) {
        if (NetworkUtil.getConnectivityStatusString(getApplicationContext())
            .equals("wifi_enabled")) {
          startActivity(new Intent(asContext(), WifiInfoActivity.class));
        } else {
          showWifiDialog();
        }
      } else if (id == R.id.cvWifiSignal) {
        switch (NetworkUtil.getConnectivityStatusString(
            getApplicationContext())) {
          case "wifi_enabled":
            startActivity(new Intent(asContext(), WifiSignalActivity.class));
            break;

          default:
            showWifiDialog();
            break;
        }
      } else if (id == R.id.cvWifiLANScanner) {
        if (!NetworkUtil.getConnectivityStatusString(getApplicationContext())
            .equals("no_connection")) {
          startActivity(new Intent(asContext(), LanScannerActivity.class));
        }
      } else if (id == R.id.cvSpeedTest) {
        if (!NetworkUtil.getConnectivityStatusString(getApplicationContext())
            .equals("no_connection")) {
          startActivity(new Intent(asContext(), SpeedTestActivity.class));
        }
      }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_network);

    // The ad is loaded only for non-premium users on a connected device when LibHelper.b() allows
    // it; adAllowed stays false in every other case.
    adFree = App.updatePremiumActive();
    if (!adFree) {
      if (DeviceUtils.isNetworkConnected(this)) {
        adAllowed = LibHelper.b();
        if (adAllowed) {
          AdManager.getInstance()
              .loadNativeAd(
                  this,
                  LibHelper
                      .a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzMxNjQ3NTA4OTAAVQAAAAAAAAAA"));
        }
      }
    }
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
    }
    toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
    // The ad card is only looked up here; showNativeAd changes its visibility.
    adCard = findViewById(R.id.cardNativeAd);
    CardView cvWifiLANScanner = findViewById(R.id.cvWifiLANScanner);
    cvWifiLANScanner.setOnClickListener(NetworkActivity.this);
    CardView cvSpeedTest = findViewById(R.id.cvSpeedTest);
    cvSpeedTest.setOnClickListener(NetworkActivity.this);
    CardView cvWifiInfo = findViewById(R.id.cvWifiInfo);
    cvWifiInfo.setOnClickListener(NetworkActivity.this);
    CardView cvWifilist = findViewById(R.id.cvWifiList);
    cvWifilist.setOnClickListener(NetworkActivity.this);
    CardView cvWifiSignal = findViewById(R.id.cvWifiSignal);
    cvWifiSignal.setOnClickListener(NetworkActivity.this);
    networkIcon = findViewById(R.id.ivNetwork);
    networkNameView = findViewById(R.id.txtNetworkName);
    uploadView = findViewById(R.id.txtUpload);
    downloadView = findViewById(R.id.txtDownload);
    // The thread must be named "showspeed" before it starts, since SpeedRunnable checks that name
    // on every pass.
    speedThread = new Thread(new SpeedRunnable());
    speedThread.setName("showspeed");
    speedThread.start();
  }

  @Override
  public void onDestroy() {
    try {
      if (speedThread != null) {
        // Only the reference is cleared; the thread itself is not interrupted and ends on its next
        // check.
        speedThread = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 123:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          showNetworkName();
        }
        break;

      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    boolean shouldShowLocationDialog = false;

    // The dialog is shown when fine location is not granted (API 23 and up) or when both GPS and
    // network location are off (API 26 and up).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(
          this, Manifest.permission.ACCESS_FINE_LOCATION)
          != PackageManager.PERMISSION_GRANTED) {
        shouldShowLocationDialog = true;
      }
    }
    // Both flags stay false below API 26, so on those versions onResume never calls
    // showNetworkName.
    boolean hasSatellites = false, hasNetwork = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      LocationManager mLocationManager =
          (LocationManager) getSystemService(Context.LOCATION_SERVICE);
      hasSatellites = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
      hasNetwork = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      if (!hasSatellites && !hasNetwork) {
        shouldShowLocationDialog = true;
      }
    }

    if (shouldShowLocationDialog) {
      showLocationPermissionDialog();
    }
    // The SSID is shown only when permission is granted and both location providers are enabled;
    // one provider alone is not enough.
    if ((ContextCompat.checkSelfPermission(
        this, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) && hasSatellites && hasNetwork) {
      showNetworkName();
    }
  }

  public final void showNetworkName() {
    networkNameView.setText(NetworkUtil.getSSID(this));
  }

  // //* Static Methods *//
  public static void dismissWifiDialog(DialogInterface dialog) {
    dialog.dismiss();
  }

  public static void dismissLocationDialog(DialogInterface dialog) {
    dialog.dismiss();
  }

  /**
   * Called by SpeedRunnable to reach the outer activity's updateSpeed from the background thread.
   */
  public static void triggerSpeedUpdate(NetworkActivity activity) {
    activity.updateSpeed();
  }

  public static Thread getSpeedThread(NetworkActivity activity) {
    return activity.speedThread;
  }

  private void onNavigationClick(View view) {
    onBackPressed();
  }

  public final Context asContext() {
    return this;
  }

  // //* Inner/Nested Classes *//
  public final class SpeedRunnable implements Runnable {

    @Override
    public void run() {
      // Locks the runnable itself, which wait needs; the one-second wait gives about one speed
      // update per second.
      synchronized (this) {
        try {
          // Ends once onDestroy clears the thread reference and the lookup fails
          while (getSpeedThread(NetworkActivity.this).getName().equals("showspeed")) {
            triggerSpeedUpdate(NetworkActivity.this);
            try {
              wait(1000);
            } catch (Exception e) {
              e.printStackTrace();
            }
            // Logged after every pass of the loop, once per speed update.
            Log.e("ERRROR", "hi");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
