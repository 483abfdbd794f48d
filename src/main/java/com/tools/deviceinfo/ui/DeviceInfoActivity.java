/*
 * Shows one screen of device facts: model and OS, CPU, sensors, RAM, storage, display and battery,
 * each in its own card. Device, CPU and sensor values are read on the main thread in onCreate.
 * RAM, storage and display values are computed on a three-thread pool and posted back with
 * runOnUiThread to show methods that fill the views. Battery cards are filled by a broadcast
 * receiver registered in onCreate and removed in releaseResources, which runs on back press and
 * again on destroy. Tapping the RAM, CPU, storage or battery card opens another tool screen, and
 * the navigating flag blocks a second launch until the screen resumes.
 */
package com.tools.deviceinfo.ui;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.SDCardInfo;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.tools.batteryinfo.ui.BatteryInfoActivity;
import com.tools.junkclean.ui.JunkCleanActivity;
import com.tools.processmanager.ui.ProcessManageActivity;
import com.tools.phonecooler.ui.PhoneCoolerActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.DeviceUtils;

public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener {

    public CardView nativeAdCard;

    public boolean adEnabled = false;

    /**
     * Set when a card starts another activity and cleared in onResume, so repeated taps before the
     * new screen covers this one start it only once.
     */
    public boolean navigating = false;

    public boolean isPremium = false;

    /**
     * Created in onCreate before any background load is queued; releaseResources shuts it down and
     * sets it to null, so a second release skips it.
     */
    public ThreadPoolExecutor executor;

    private void showDisplayInfo(int brightnessPercent, int width, int height, int density, String touch) {
        TextView percentage = findViewById(R.id.tvDisplayPercentage);
        ProgressBar brightnessBar = findViewById(R.id.pbDisplayProgress);
        TextView resolutionText = findViewById(R.id.tvDisplayResolution);
        TextView densityText = findViewById(R.id.tvDisplayDpi);
        TextView touchText = findViewById(R.id.tvDisplayTouch);
        percentage.setText(brightnessPercent + "%");
        brightnessBar.setProgress(brightnessPercent);
        resolutionText.setText(width + " x " + height);
        densityText.setText(String.valueOf(density));
        touchText.setText(touch);
    }

    /**
     * Runs on the pool thread and only reads values; the views are touched through runOnUiThread.
     * If the brightness setting is missing, 125 is used, giving 12500 / 255 = 49%.
     */
    private void loadDisplayInfo() {
        int brightness = 125;
        ContentResolver cResolver = this.getContentResolver();
        try {
            brightness = android.provider.Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        // Maps the 0 to 255 setting to a percentage with integer division. Example: 128 gives
        // 12800 / 255 = 50.
        final int brightnessPercent = (brightness * 100) / 255;
        // Converts the density factor back to dpi. Example: a factor of 2.75 gives 2.75 * 160 =
        // 440.
        int densityDpi = (int) (getResources().getDisplayMetrics().density * 160f);
        final int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        final int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        final String multiTouch = (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) ? "Yes" : "No";

        runOnUiThread(() -> showDisplayInfo(brightnessPercent, width, height, densityDpi, multiTouch));
    }

    private void showRamInfo(int percent, String formatted) {
        TextView percentageText = findViewById(R.id.tvRamPercentage);
        TextView usedText = findViewById(R.id.tvRamUsed);
        ProgressBar usedprgram = findViewById(R.id.ramProgress);
        percentageText.setText(percent + "%");
        usedText.setText(formatted);
        usedprgram.setProgress(percent);
    }

    /**
     * Used memory is total minus available, both from DeviceUtils. The ratio is computed in double
     * and truncated. Example: 3 GB used of 4 GB gives 75.
     */
    private void loadRamInfo() {
        long available = DeviceUtils.getAvailableMemory(this);
        long maxMemory = DeviceUtils.getTotalMemory(this);
        long memoryUsed = maxMemory - available;
        final int percent = (int) (((double) memoryUsed / (double) maxMemory) * 100);
        final String formatted = StorageUtil.convertStorage(memoryUsed) + "/" + StorageUtil.convertStorage(maxMemory);

        runOnUiThread(() -> showRamInfo(percent, formatted));
    }

    private void showStorageInfo(int percent, String formatted) {
        TextView percentage = findViewById(R.id.tvStoragePercentage);
        TextView text = findViewById(R.id.tvStorageUsed);
        ProgressBar progress = findViewById(R.id.pbStorageProgress);
        percentage.setText(percent + "%");
        text.setText(formatted);
        progress.setProgress(percent);
    }

    /**
     * With an SD card, its sizes are added to the system space; without one, only the system space
     * counts. The external result is dereferenced either way.
     */
    private void loadStorageInfo() {
        SDCardInfo storage = StorageUtil.getSDCardInfo();
        SDCardInfo external = StorageUtil.getSystemSpaceInfo(this);
        long totalSize;
        long usedSize;

        if (storage != null) {
            // usedSize is summed from the free fields, so available below is total minus free
            // space. Example: 64 GB total with 16 GB free gives 48 GB and 75%.
            usedSize = storage.free + external.free;
            totalSize = storage.total + external.total;

        } else {
            usedSize = external.free;
            totalSize = external.total;
        }

        long available = totalSize - usedSize;
        double percentAvailable = ((double) available / (double) totalSize) * 100;
        // Clamps to zero when the free sizes add up to more than the total, so the progress bar
        // never gets a negative value.
        if (percentAvailable < 0) {
            percentAvailable = 0;
        }
        final int percent = (int) percentAvailable;
        final String formatted = StorageUtil.convertStorage(available) + "/" + StorageUtil.convertStorage(totalSize);

        runOnUiThread(() -> showStorageInfo(percent, formatted));
    }

    /**
     * Registered for battery changes and for power connected or disconnected. Power connect
     * broadcasts carry no EXTRA_PRESENT, so the false default makes this skip them, and only
     * battery-change intents update the views. Registering for the sticky battery-change broadcast
     * delivers the current state right away.
     */
    public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
            if (present) {
                // Set Battery health
                int healthResId = -1;
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                switch (health) {
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        healthResId = R.string.battery_health_good;
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        healthResId = R.string.battery_health_dead;
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        healthResId = R.string.battery_health_overheat;
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        healthResId = R.string.battery_health_over_voltage;
                        break;
                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                        healthResId = R.string.battery_health_unspecified_failure;
                        break;
                    case BatteryManager.BATTERY_HEALTH_COLD:
                        healthResId = R.string.battery_health_cold;
                        break;
                    case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    default:
                        healthResId = R.string.battery_health_unknown;
                        break;
                }
                if (healthResId != -1) {
                    TextView statusView = findViewById(R.id.tvBatteryHealth);
                    statusView.setText(getString(healthResId));
                }
                // Clamped to 0 to 100 because the value goes straight into the text and the
                // progress bar.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                if (level > 100) {
                    level = 100;
                }
                if (level < 0) {
                    level = 0;
                }
                TextView percentageView = findViewById(R.id.tvBatteryPercentage);
                percentageView.setText(level + "%");
                ProgressBar bar = findViewById(R.id.pbBatteryProgress);
                bar.setProgress(level);
                int pluggedResId = -1;
                int defaultValue = R.string.battery_plugged_none;
                // Any value other than AC, USB or wireless, including 0 when unplugged, shows the
                // "none" text.
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                switch (plugged) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        pluggedResId = R.string.battery_plugged_ac;
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        pluggedResId = R.string.battery_plugged_usb;
                        break;
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        pluggedResId = R.string.battery_plugged_wireless;
                        break;
                    default:
                        pluggedResId = defaultValue;
                }

                TextView powerView = findViewById(R.id.tvBatteryPower);
                powerView.setText(getString(pluggedResId));
                // Setting Battery Charging Status
                int statusResId = -1;
                int statusDefaultValue = R.string.battery_status_discharging;
                // Only unknown, charging and full have their own texts. Every other status, and -1
                // when the extra is missing, shows as discharging.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        statusResId = R.string.battery_health_unknown;
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        statusResId = R.string.battery_status_charging;
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        statusResId = R.string.battery_status_full;
                        break;
                    default:
                        statusResId = statusDefaultValue;
                        break;
                }
                if (statusResId != -1) {
                    TextView statusView = findViewById(R.id.tvBatteryCharging);
                    statusView.setText(getString(statusResId));
                }
                if (intent.getExtras() != null) {
                    String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
                    // A null technology also passes this check, because "".equals(null) is false.
                    if (!"".equals(technology)) {
                        TextView batteryTechnology = findViewById(R.id.tvBatteryTechnology);
                        batteryTechnology.setText(technology);
                    }
                }
                // Reported in tenths of a degree Celsius. Example: 325 gives 32.5 °C and
                // (int)(32.5 * 1.8 + 32) = 90 °F.
                int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                if (temp > 0) {
                    float temp_val = (float) temp / 10;
                    TextView batteryTemperature = findViewById(R.id.tvBatteryTemperature);
                    try {
                        batteryTemperature.setText(temp_val + "\u00B0C / " + (int) (temp_val * 1.8 + 32) + "\u00B0F");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                if (voltage > 0) {
                    // Millivolts to volts with one decimal, using US symbols so the separator is
                    // always a dot. Example: 4123 gives 4.123, shown as "4.1V".
                    String voltageText = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US)).format(
                            (float) voltage / 1000f) + "V";
                    TextView batteryVoltage = findViewById(R.id.tvBatteryVoltage);
                    batteryVoltage.setText(voltageText);
                }
                // Read again through reflection on every broadcast; a result of 0 leaves the
                // capacity view unchanged.
                int capacity = getBatteryCapacity();
                if (capacity > 0) {
                    TextView batteryCapacity = findViewById(R.id.tvBatteryCapacity);
                    batteryCapacity.setText(capacity + "mAh");
                }
            }
        }

    };

    /**
     * Reaches the platform's internal PowerProfile class by reflection and asks it for the
     * "battery.capacity" value. If the constructor fails, the instance stays null and the second
     * call throws, which is caught. Any failure therefore returns 0. The double result is
     * truncated, so 4000.0 becomes 4000.
     */
    public int getBatteryCapacity() {
        Object mPowerProfile = null;

        int batteryCapacity = 0;
        try {
            mPowerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(
                    Context.class).newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            batteryCapacity = (int) (double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }

    /**
     * All four cards share this activity as their listener and are told apart by id in onClick.
     */
    public final void setCardClickListeners() {
        CardView cardRAM = findViewById(R.id.cardRAM);
        cardRAM.setOnClickListener(this);

        CardView cardStorage = findViewById(R.id.cardStorage);
        cardStorage.setOnClickListener(this);

        CardView cardBattery = findViewById(R.id.cardBattery);
        cardBattery.setOnClickListener(this);

        CardView cardCPU = findViewById(R.id.cardCPU);
        cardCPU.setOnClickListener(this);
    }

    public final void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // registerReceiver is called with no flags and with only these three actions, so the
        // receiver sees nothing else.
        registerReceiver(batteryReceiver, filter);
    }

    public final void loadCpuInfo() {
        TextView coreText = findViewById(R.id.tvCpuCore);
        TextView hardwareText = findViewById(R.id.tvCpuHardware);
        // Counts the processors available to this runtime when the method runs, which may differ
        // from the physical core count.
        int coreCount = Runtime.getRuntime().availableProcessors();
        coreText.setText(String.valueOf(coreCount));
        hardwareText.setText(Build.HARDWARE);
    }

    public final void loadDeviceInfo() {
        TextView modelText = findViewById(R.id.tvDeviceName);
        TextView brandText = findViewById(R.id.tvDeviceBrand);
        TextView deviceOsText = findViewById(R.id.tvDeviceOS);
        modelText.setText(Build.MODEL);
        brandText.setText(Build.BRAND);
        deviceOsText.setText(getString(R.string.os_version) + ": " + Build.VERSION.RELEASE);
    }

    /**
     * Only sensors that exist get their text set to yes. Missing ones keep whatever text the
     * layout gives them, because getDefaultSensor returns null for an absent type.
     */
    public final void loadSensorInfo() {
        SensorManager s = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (s.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            TextView accelerometer = findViewById(R.id.tvAccerometer);
            accelerometer.setText(getString(R.string.yes));
        }
        if (s.getDefaultSensor(Sensor.TYPE_GRAVITY) != null) {
            TextView gravity = findViewById(R.id.tvGravity);
            gravity.setText(getString(R.string.yes));
        }
        if (s.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null) {
            TextView proximity = findViewById(R.id.tvProximity);
            proximity.setText(getString(R.string.yes));
        }
        if (s.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null) {
            TextView temperature = findViewById(R.id.tvTemperature);
            temperature.setText(getString(R.string.yes));
        }
        if (s.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
            TextView gyroscope = findViewById(R.id.tvGyroscope);
            gyroscope.setText(getString(R.string.yes));
        }
        if (s.getDefaultSensor(Sensor.TYPE_PRESSURE) != null) {
            TextView pressure = findViewById(R.id.tvPressure);
            pressure.setText(getString(R.string.yes));
        }
        if (s.getDefaultSensor(Sensor.TYPE_LIGHT) != null) {
            TextView light = findViewById(R.id.tvLight);
            light.setText(getString(R.string.yes));
        }
        if (s.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
            TextView magnetic = findViewById(R.id.tvMagnetic);
            magnetic.setText(getString(R.string.yes));
        }
        if (s.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY) != null) {
            TextView humidity = findViewById(R.id.tvHumidity);
            humidity.setText(getString(R.string.yes));
        }
        if (s.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
            TextView rotation = findViewById(R.id.tvRotation);
            rotation.setText(getString(R.string.yes));
        }
    }

    /**
     * Can run twice, from onBackPressed and from onDestroy. The executor is skipped the second
     * time because it is null. The second unregister throws, and the catch absorbs it. shutdown
     * lets tasks already queued finish but accepts no new ones.
     */
    public final void releaseResources() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }

        try {
            unregisterReceiver(batteryReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only makes the ad card visible, and only for non-premium users when ads were enabled in
     * onCreate.
     */
    public void showNativeAd() {
        if (!isPremium) {
            if (adEnabled) {
                if (nativeAdCard != null) {
                    nativeAdCard.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseResources();
        finish();
    }

    @Override
    public void onClick(View v) {
        // R ids are not constants in this build, so the ids are compared one by one.
        int id = v.getId();
        if (id == R.id.cardRAM) {
                if (!navigating) {
                    // Set before startActivity so a second tap on any card is ignored until
                    // onResume clears the flag.
                    navigating = true;
                    Intent intent = new Intent(DeviceInfoActivity.this, ProcessManageActivity.class);
                    startActivity(intent);
                }
        } else if (id == R.id.cardCPU) {
                if (!navigating) {
                    navigating = true;
                    Intent intent = new Intent(DeviceInfoActivity.this, PhoneCoolerActivity.class);
                    startActivity(intent);
                }
        } else if (id == R.id.cardStorage) {
                if (!navigating) {
                    navigating = true;
                    Intent intent = new Intent(DeviceInfoActivity.this, JunkCleanActivity.class);
                    startActivity(intent);
                }
        } else if (id == R.id.cardBattery) {
                if (!navigating) {
                    navigating = true;
                    Intent intent = new Intent(DeviceInfoActivity.this, BatteryInfoActivity.class);
                    startActivity(intent);
                }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);

        // Must be created before the loadXInBackground calls at the end of onCreate, which queue
        // work on it.
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);

        isPremium = App.updatePremiumActive();

        if (!isPremium) {
            boolean hasInternet = DeviceUtils.isNetworkConnected(this);
            if (hasInternet) {
                // Like the premium flag, this is read only once, at creation; later changes in
                // connectivity do not affect adEnabled.
                boolean adEnabled = LibHelper.b();
                this.adEnabled = adEnabled;
                if (adEnabled) {
                    AdManager.getInstance().loadNativeAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzY3MTM0NDc4OTgAVQDKt5B/AAAA"));
                }
            }
        }

        nativeAdCard = findViewById(R.id.cardNativeAd);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        // The toolbar's up arrow goes through onBackPressed, so it also releases the executor and
        // the receiver.
        toolbar.setNavigationOnClickListener((view) -> onNavigationClick(view));

        setCardClickListeners();
        // Registered before the other loads so battery values can arrive while the rest of the
        // screen is filled.
        registerBatteryReceiver();
        loadDeviceInfo();
        // The RAM, storage and display loads are queued in this order on the three-thread pool.
        // They may finish in any order, because each posts its own result independently.
        loadRamInfoInBackground();
        loadStorageInfoInBackground();
        loadCpuInfo();
        loadDisplayInfoInBackground();
        loadSensorInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables card navigation when the user returns from a screen opened by a card.
        navigating = false;
    }

    @Override
    public void onDestroy() {
        // Runs before the superclass teardown; it repeats the release already done when leaving
        // through back, and that repeat is harmless.
        releaseResources();
        super.onDestroy();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    public final void loadDisplayInfoInBackground() {
        executor.execute(() -> loadDisplayInfo());
    }

    public final void loadRamInfoInBackground() {
        executor.execute(() -> loadRamInfo());
    }

    public final void loadStorageInfoInBackground() {
        executor.execute(() -> loadStorageInfo());
    }
}
