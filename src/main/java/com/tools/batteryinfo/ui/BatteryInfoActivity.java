/*
 * Shows battery details after a four-second scanning screen: temperature, voltage, estimated
 * capacity, health, status, plug type and time to full or empty. These refresh whenever the app's
 * own battery broadcast arrives, and charging-phase labels shimmer by level. The Done button plays
 * a 1.8 second animation, then reveals a list of other feature entries, with a native ad put at
 * the top when ads are on. bindViews registers both receivers; unregisterReceivers releases them
 * from back and from destroy. The static get and run helpers only forward to instance members for
 * the Runnables and the receiver.
 */
package com.tools.batteryinfo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.google.android.gms.ads.nativead.NativeAd;
import com.romainpiel.shimmer.ShimmerTextView;
import com.romainpiel.shimmer.Shimmer;
import com.tools.network.speedtest.data.ArcProgressBar;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.AdShowTracker;
import unnamed.BaseActivity;
import unnamed.BatteryInfo;
import unnamed.BatteryStatusTracker;
import unnamed.BatteryTimeEstimator;
import unnamed.ChargeStatus;
import unnamed.DeviceUtils;
import unnamed.FeatureAdapter;
import unnamed.FeatureItem;
import unnamed.TemperatureUnit;

public class BatteryInfoActivity extends BaseActivity implements View.OnClickListener {
    public BatteryStatusTracker statusTracker;
    public TextView capacityText;
    public Button doneButton;
    public LinearLayout animationLayout, resultLayout;
    public ArcProgressBar progressBar;
    /**
     * Set only in onCreate, and only when the user is not premium and a network is connected; it
     * gates both the interstitial and the native ad insert.
     */
    public boolean adsEnabled;
    /**
     * Nulled after unregistering so a second unregisterReceivers call skips it.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only this action updates the screen; the connect and disconnect actions are
                // registered too but fall through and are ignored.
                if (intent.getAction().equals("ACTION_BATTERY_CHANGED_SEND_FAST_CHARGE")) {
                    BatteryInfo batteryInfo = intent.getParcelableExtra("batteryinfo_key");
                    int minutesLeft;
                    int status = batteryInfo.status;
                    // A full battery still counts as charging.
                    boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                    runUpdateStatus(BatteryInfoActivity.this, charging, batteryInfo);
                    if (charging) {
                        // The plug type is read from the "plugged" extra only while charging,
                        // defaulting to -1, which updateBatteryDetails shows as none; when
                        // discharging the parcel's own value stays.
                        batteryInfo.plugType = intent.getIntExtra("plugged", -1);
                        if (batteryInfo.plugType == BatteryManager.BATTERY_PLUGGED_USB) {
                            // USB charging uses its own estimate; AC, wireless and unknown plug
                            // types all take the AC estimate.
                            minutesLeft = BatteryTimeEstimator.getInstance(context).estimateUsbChargeTime(context, batteryInfo.level);
                        } else {
                            minutesLeft = BatteryTimeEstimator.getInstance(context).estimateAcChargeTime(context, batteryInfo.level);
                        }
                        // Splits the estimate in minutes: 135 gives hours 2 and minutes 15, shown
                        // as "02" and "15".
                        batteryInfo.hours = minutesLeft / 60;
                        batteryInfo.minutes = minutesLeft % 60;
                    } else {
                        minutesLeft = BatteryTimeEstimator.getInstance(context).estimateDischargeTime(context, batteryInfo.level);
                        batteryInfo.hours = minutesLeft / 60;
                        batteryInfo.minutes = minutesLeft % 60;
                    }
                    getHourText(BatteryInfoActivity.this).setText(String.format("%02d", batteryInfo.hours));
                    getMinText(BatteryInfoActivity.this).setText(String.format("%02d", batteryInfo.minutes));
                    runUpdateBatteryDetails(BatteryInfoActivity.this, batteryInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public RecyclerView resultList;
    public FeatureAdapter adapter;

    // UI Components
    public RelativeLayout mainLayout;
    public LinearLayout scanningLayout;
    /**
     * Holds FeatureItem rows and, once loaded, a NativeAd at index 0, hence the Object element
     * type; the adapter is built over this same list.
     */
    public final ArrayList<Object> featureItems = new ArrayList<>();
    public ImageView fastIcon, fullIcon;
    public Shimmer fastChargeShimmer, fullChargeShimmer, trickleChargeShimmer;
    public ShimmerTextView fastChargeText, fullChargeText, trickleChargeText;
    public TextView temperatureText;
    public TextView hoursText, minsText;
    public TextView timeRemainingText;
    public boolean isPremium;

    /**
     * Reads "battery.capacity" from the hidden PowerProfile class by reflection. Any failure,
     * whether building the instance or calling the method, logs and returns 0.0, which then shows
     * as 0.0 mAh.
     */
    public double getBatteryCapacity() {
        Object powerProfile;
        try {
            powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class)
                    .newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
            powerProfile = null;
        }
        try {
            return (Double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0;
        }
    }

    /**
     * Input is tenths of a degree Celsius, rounded up to two decimals. For 325: Celsius gives
     * 32.5; Fahrenheit gives 32.5 × 9 / 5 + 32 = 90.5.
     */
    public final String formatTemperature(int tenthsCelsius) {
        if (!TemperatureUnit.getInstance(getHostContext()).isCelsius()) {
            return Double.toString(Math.ceil((double) (((((((float) tenthsCelsius) / 10.0f) * 9.0f) / 5.0f) + 32.0f) * 100.0f)) / 100.0d) + getString(R.string.fahrenheit);
        }
        return Double.toString(Math.ceil((double) ((((float) tenthsCelsius) / 10.0f) * 100.0f)) / 100.0d) + getString(R.string.celsius);
    }

    /**
     * Must run after setContentView and after initResultItems. It ends by registering both
     * receivers and scheduling the end of the scan, so every view the receiver touches is bound
     * before a broadcast can be handled.
     */
    public final void bindViews() {
        this.scanningLayout = findViewById(R.id.llScanning);
        this.mainLayout = findViewById(R.id.llMain);
        this.animationLayout = findViewById(R.id.llAnimation);
        this.resultLayout = findViewById(R.id.llResult);
        this.doneButton = findViewById(R.id.btnDone);
        this.doneButton.setOnClickListener(this);
        this.timeRemainingText = findViewById(R.id.tvTimeLeft);
        this.progressBar = findViewById(R.id.progressBar);
        this.hoursText = findViewById(R.id.tvHour);
        this.minsText = findViewById(R.id.tvMin);
        this.fastIcon = findViewById(R.id.ivFastArrow);
        this.fullIcon = findViewById(R.id.ivFullArrow);
        this.capacityText = findViewById(R.id.tvCapacity);
        this.temperatureText = findViewById(R.id.tvTemperature);
        this.voltageText = findViewById(R.id.tvVoltage);
        this.fastChargeText = findViewById(R.id.tvFast);
        this.fullChargeText = findViewById(R.id.tvFull);
        this.trickleChargeText = findViewById(R.id.tvTrickle);
        this.fastChargeShimmer = new Shimmer();
        this.fullChargeShimmer = new Shimmer();
        this.trickleChargeShimmer = new Shimmer();
        registerBatteryReceiver();
        this.statusTracker = new BatteryStatusTracker();
        this.statusTracker.register(getHostContext());
        finishScanning();
    }

    public TextView voltageText;

    /**
     * After 4000 ms the scanning layout is hidden, the main layout shown, and an interstitial may
     * appear at that moment.
     */
    public final void finishScanning() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BatteryInfoActivity.runMaybeShowAd(BatteryInfoActivity.this);
                getScanningLayout(BatteryInfoActivity.this).setVisibility(View.GONE);
                BatteryInfoActivity.getMainLayout(BatteryInfoActivity.this).setVisibility(View.VISIBLE);
            }
        }, 4000);
    }

    /**
     * Adds four feature rows in a fixed order and builds the adapter over featureItems, so rows
     * added later appear after a refresh.
     */
    public final void initResultItems() {
        this.resultList = findViewById(R.id.rvResult);
        this.featureItems.add(new FeatureItem(R.drawable.ic_process_manager, getString(R.string.process_manager), getString(R.string.manages_processes), getString(R.string.manage), 1));
        this.featureItems.add(new FeatureItem(R.drawable.ic_junk_scroll, getString(R.string.junk_clean), getString(R.string.make_more_space), getString(R.string.clean), 2));
        this.featureItems.add(new FeatureItem(R.drawable.ic_phone_temperature, getString(R.string.temperature_check), getString(R.string.analyze_cpu_temp), getString(R.string.analyze), 4));
        this.featureItems.add(new FeatureItem(R.drawable.ic_notification_scroll, getString(R.string.notification_cleaner), getString(R.string.clean_useless_notification), getString(R.string.clean), 5));
        this.adapter = new FeatureAdapter(this.featureItems, this);
    }

    /**
     * The three actions are app-defined strings, not the system battery broadcast, so updates
     * depend on whatever in the app sends them.
     */
    public void registerBatteryReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_BATTERY_CHANGED_SEND_FAST_CHARGE");
        intentFilter.addAction("ACTION_BATTERY_DISCONNECT_FAST_CHARGE");
        intentFilter.addAction("ACTION_BATTERY_CONNECT_FAST_CHARGE");
        // The app's own actions: from Android 13 the receiver must say it is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.batteryReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.batteryReceiver, intentFilter);
        }
    }

    /**
     * Each receiver is released in its own try so a failure on one still lets the other be
     * released; nulling the fields makes repeat calls, from back and then destroy, do nothing.
     */
    public final void unregisterReceivers() {
        try {
            if (this.statusTracker != null) {
                unregisterReceiver(this.statusTracker);
                this.statusTracker = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.batteryReceiver != null) {
                unregisterReceiver(this.batteryReceiver);
                this.batteryReceiver = null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The stored count is raised by one per call. An ad is shown when the new count is 1 or a
     * multiple of 3 (1, 3, 6, 9…), and only if an interstitial has already loaded.
     */
    public final void maybeShowAd() {
        if (!this.isPremium && this.adsEnabled && DeviceUtils.isNetworkConnected(this)) {
            int adShowCount = AdShowTracker.getInstance(getHostContext()).getCount() + 1;
            // The new count is saved on a background thread even when no ad is shown, so every
            // scan finish advances it.
            new Thread(() -> saveAdShowCount(adShowCount)).start();
            if (adShowCount == 1 || adShowCount % 3 == 0) {
                if (AdManager.getInstance().isInterstitialLoaded()) {
                    AdManager.getInstance().showInterstitialAd(this, () -> onAdDismissed());
                }
            }
        }
    }

    /**
     * Puts the ad at position 0 of the list the adapter holds; the refresh makes it appear above
     * the feature rows.
     */
    public void addNativeAd(NativeAd nativeAd) {
        if (!this.isPremium && this.adsEnabled && this.featureItems != null) {
            this.featureItems.add(0, nativeAd);
            this.adapter.refresh();
        }
    }

    /**
     * Swaps the main layout for the animation layout, then after 1800 ms shows the result layout
     * and binds the list.
     */
    public final void playScanAnimation() {
        this.mainLayout.setVisibility(View.GONE);
        this.animationLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getAnimationLayout(BatteryInfoActivity.this).setVisibility(View.GONE);
                getResultLayout(BatteryInfoActivity.this).setVisibility(View.VISIBLE);
                runShowResultList(BatteryInfoActivity.this);
            }
        }, 1800);
    }

    /**
     * CycleInterpolator with one cycle swings the radar image down 200 pixels, back, up 200 and
     * back every 1700 ms, repeating until the view is gone.
     */
    public final void startRadarAnimation() {
        ImageView radar = findViewById(R.id.ivRadar);
        TranslateAnimation anim = new TranslateAnimation(0f, 0f, 0f, 200f);
        anim.setInterpolator(new CycleInterpolator(1f));
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1700);
        if (radar != null) {
            radar.startAnimation(anim);
        }
    }

    /**
     * Capacity is the design capacity scaled by level: 4000 mAh at level 50 shows 2000.0 mAh.
     */
    public final void updateStatus(boolean charging, BatteryInfo batteryInfo) {
        this.temperatureText.setText(formatTemperature(batteryInfo.temperature));
        this.voltageText.setText(toVolts(batteryInfo.voltage) + "V");
        double batteryCapacity = getBatteryCapacity() * ((double) batteryInfo.level);
        this.capacityText.setText((batteryCapacity / 100.0d) + " mAh");
        // Only one phase label lights per update: level up to 30 is fast, 31 to 89 is full, 90 and
        // above is trickle; earlier shimmers are not cancelled while charging continues.
        if (charging) {
            int level = batteryInfo.level;
            if (level <= 30) {
                this.fastChargeText.setTextColor(ContextCompat.getColor(this, R.color.mred));
                this.fastChargeShimmer.start(this.fastChargeText);
                this.fastIcon.setColorFilter(ContextCompat.getColor(this, R.color.mred), PorterDuff.Mode.SRC_IN);
            } else if (30 < level && level < 90) {
                this.fullChargeText.setTextColor(ContextCompat.getColor(this, R.color.battery_good));
                this.fullChargeShimmer.start(this.fullChargeText);
                this.fullIcon.setColorFilter(ContextCompat.getColor(this, R.color.battery_good), PorterDuff.Mode.SRC_IN);
            } else {
                this.trickleChargeText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                this.trickleChargeShimmer.start(this.trickleChargeText);
            }
        } else {
            // Leaving the charging state stops all three shimmers.
            this.fastChargeShimmer.cancel();
            this.trickleChargeShimmer.cancel();
            this.fullChargeShimmer.cancel();
        }
    }


    /**
     * The layout animation is scheduled before the adapter is set so the rows animate in as they
     * first appear.
     */
    public final void showResultList() {
        this.resultList.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, com.galroro.fourgbrammemorybooster.R.anim.layout_animation_down_to_up));
        this.resultList.scheduleLayoutAnimation();
        this.resultList.setAdapter(this.adapter);
        this.adapter.refresh();
    }

    /**
     * Fills the labelled detail rows from one BatteryInfo; the time-left heading comes from
     * ChargeStatus, not from the BatteryInfo status.
     */
    public final void updateBatteryDetails(BatteryInfo batteryInfo) {
        int messageRes;
        if (ChargeStatus.isCharging(getHostContext())) {
            this.timeRemainingText.setText(R.string.charging_time);
        } else {
            this.timeRemainingText.setText(R.string.estimated_battery_left);
        }
        // A full charge overrides either heading, whether ChargeStatus says full or the level
        // reads 100.
        if (ChargeStatus.isFull(getHostContext()) || batteryInfo.level == 100) {
            this.timeRemainingText.setText(R.string.battery_is_full_charged);
        }
        int level = batteryInfo.level;
        // Clamps the arc to 0 to 100: level -5 shows 0, level 120 shows 100.
        if (level <= 0) {
            this.progressBar.setProgress(0.0);
        } else if (level >= 100) {
            this.progressBar.setProgress(100.0);
        } else {
            this.progressBar.setProgress(level);
        }
        // Good, overheat and dead are tested directly; over-voltage, unspecified failure and cold
        // go through the switch, and any other code shows unknown.
        int health = batteryInfo.health;
        if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
            messageRes = R.string.battery_health_good;
        } else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
            messageRes = R.string.battery_health_overheat;
        } else if (health != BatteryManager.BATTERY_HEALTH_DEAD) {
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    messageRes = R.string.battery_health_over_voltage;
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    messageRes = R.string.battery_health_unspecified_failure;
                    break;
                case BatteryManager.BATTERY_HEALTH_COLD:
                    messageRes = R.string.battery_health_cold;
                    break;
                default:
                    messageRes = R.string.battery_health_unknown;
                    break;
            }
        } else {
            messageRes = R.string.battery_health_dead;
        }
        if (messageRes != -1) {
            ((TextView) findViewById(R.id.tvBatteryHealth)).setText(getString(messageRes));
        }
        // An empty technology string keeps the layout's default text.
        if (!"".equals(batteryInfo.technology)) {
            ((TextView) findViewById(R.id.tvBatteryTechnology)).setText(batteryInfo.technology);
        }
        int status = batteryInfo.status;
        // An unknown status shows the health-unknown string. Discharging, not charging and any
        // other value show discharging.
        if (status != BatteryManager.BATTERY_STATUS_UNKNOWN) {
            if (status != BatteryManager.BATTERY_STATUS_CHARGING) {
                if (status != BatteryManager.BATTERY_STATUS_DISCHARGING && status == BatteryManager.BATTERY_STATUS_FULL) {
                    messageRes = R.string.battery_status_full;
                } else {
                    messageRes = R.string.battery_status_discharging;
                }
            } else {
                messageRes = R.string.battery_status_charging;
            }
        } else {
            messageRes = R.string.battery_health_unknown;
        }
        if (messageRes != -1) {
            ((TextView) findViewById(R.id.tvBatteryCharging)).setText(getString(messageRes));
        }
        // Any other plug type, including -1, shows none.
        int plugType = batteryInfo.plugType;
        // AC, USB and wireless each have a label; every other value shows none.
        if (plugType == BatteryManager.BATTERY_PLUGGED_AC) {
            messageRes = R.string.battery_plugged_ac;
        } else if (plugType == BatteryManager.BATTERY_PLUGGED_USB) {
            messageRes = R.string.battery_plugged_usb;
        } else if (plugType != BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            messageRes = R.string.battery_plugged_none;
        } else {
            messageRes = R.string.battery_plugged_wireless;
        }
        ((TextView) findViewById(R.id.tvBatteryPower)).setText(getString(messageRes));
    }

    @Override
    public void onBackPressed() {
        // Receivers are released before finishing so they are not left registered; onDestroy's
        // later call then finds both fields null.
        try {
            unregisterReceivers();
            finish();
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnDone) {
            playScanAnimation();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_battery_info);
        // Gets the tracker instance up front; the result is not used here.
        AdShowTracker.getInstance(getHostContext());
        this.isPremium = App.updatePremiumActive();
        // Ads load only for non-premium users online and when LibHelper.b() allows; otherwise
        // adsEnabled stays false and no ad code runs.
        if (!this.isPremium && DeviceUtils.isNetworkConnected(this)) {
            this.adsEnabled = LibHelper.b();
            if (this.adsEnabled) {
                AdManager.getInstance().loadNativeAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzI3MDI2Nzk0NjUAVQChraK3fwAA"));
                AdManager.getInstance().loadInterstitialAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzMzNzQ3OTMxNzQAVQABrqK3fwAA"));
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        // initResultItems comes first so the adapter exists before bindViews starts the receivers
        // and the scan timer.
        initResultItems();
        bindViews();
        startRadarAnimation();
    }

    @Override
    public void onDestroy() {
        // Receivers are also released here for exits that skip onBackPressed.
        unregisterReceivers();
        super.onDestroy();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void saveAdShowCount(int count) {
        AdShowTracker.getInstance(getHostContext()).saveCount(count);
    }

    public static void onAdDismissed() {
    }

    // Helper method for context
    public final Context getHostContext() {
        return this;
    }

    // Helper method for voltage conversion
    public final double toVolts(int millivolts) {
        // Divides by 1000 and rounds up to two decimals: 3850 gives 3.85 V.
        double volts = Math.ceil((double) ((((float) millivolts) / 1000.0f) * 100.0f)) / 100.0d;
        // A result above 1000 is divided by 1000 again, so an input of 4200000 gives 4.2 V, not
        // 4200.
        if (volts > 1000.0d) {
            return volts / 1000.0d;
        }
        return volts;
    }

    // Accessor methods for runnable classes
    public static LinearLayout getScanningLayout(BatteryInfoActivity activity) {
        return activity.scanningLayout;
    }

    public static RelativeLayout getMainLayout(BatteryInfoActivity activity) {
        return activity.mainLayout;
    }

    public static void runMaybeShowAd(BatteryInfoActivity activity) {
        activity.maybeShowAd();
    }

    public static void runUpdateStatus(BatteryInfoActivity activity, boolean charging, BatteryInfo batteryInfo) {
        activity.updateStatus(charging, batteryInfo);
    }

    public static TextView getHourText(BatteryInfoActivity activity) {
        return activity.hoursText;
    }

    public static TextView getMinText(BatteryInfoActivity activity) {
        return activity.minsText;
    }

    public static void runUpdateBatteryDetails(BatteryInfoActivity activity, BatteryInfo batteryInfo) {
        activity.updateBatteryDetails(batteryInfo);
    }

    public static LinearLayout getAnimationLayout(BatteryInfoActivity activity) {
        return activity.animationLayout;
    }

    public static LinearLayout getResultLayout(BatteryInfoActivity activity) {
        return activity.resultLayout;
    }

    public static void runShowResultList(BatteryInfoActivity activity) {
        activity.showResultList();
    }
}
