/*
 * Drives a phone cooling screen. When the last cooling is more than five minutes old, it binds
 * BoostService, listens for battery temperature broadcasts and lists the apps the service reports;
 * otherwise it plays a short star animation and goes straight to the result view. The activity is
 * the service's action listener: scan callbacks fill the list, the cool button passes the
 * adapter's data set to killAllProcess, and the clean callbacks run the fan and falling animations
 * before swapping to the result screen. The select-all state and the summed memory of checked
 * items live in fields shared by the checkbox handlers. Each path to the result screen ends in
 * showInterstitialOrResults, which may show an interstitial ad before animating a fixed list of
 * feature shortcuts.
 */
package com.tools.phonecooler.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.preference.NotificationPreference;
import com.galroro.fourgbrammemorybooster.preference.SettingsPreference;
import com.galroro.fourgbrammemorybooster.service.BoostService;
import com.galroro.fourgbrammemorybooster.service.NotificationBarService;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.galroro.fourgbrammemorybooster.widget.RadarScanView;
import com.docentTSR.xFallView.views.XFallView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.ripple.pulse.RipplePulseLayout;
import com.tools.phoneboost.bean.PhoneBoostItem;
import com.tools.phonecooler.adapter.PhoneCoolAdapter;
import com.tools.phonecooler.utility.CoolerPreference;
import com.tools.phonecooler.utility.OneLineReader;
import com.tools.phonecooler.view.FanMover;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AdManager;
import unnamed.DeviceUtils;
import unnamed.FeatureAdapter;
import unnamed.FeatureItem;

public class PhoneCoolerActivity extends AppCompatActivity implements BoostService.OnProcessActionListener, View.OnClickListener {
    
    /**
     * readCpuTemperature tries these paths in order and stops at the first one that yields an
     * in-range reading, so more zones can be appended here.
     */
    private static final String[] thermalZonePaths = {"/sys/class/thermal/thermal_zone0/temp"};
    private RadarScanView radarScanView;
    private FanMover fanView;
    private XFallView xFallView;
    private RipplePulseLayout ripplePulseLayout;
    private LinearLayout mainLayout;
    private TextView packageNameText;
    private TextView cleanedText;
    private TextView totalAppsText;
    private TextView tempStatusText;
    private TextView tempSuffixText;
    private TextView temperatureText;
    private ImageView selectAllIcon;
    private Button coolButton;
    private BoostService boostService;
    private PhoneCoolAdapter adapter;
    private LinearLayout scanningLayout;
    private RelativeLayout animationLayout;
    private RotateAnimation rotateAnimation;
    /**
     * Tri-state for the select-all checkbox: 1 means every row is checked, 0 means none, and -1
     * means some; updateSelectIcon is the only place that writes it outside toggleSelectAll.
     */
    private int selectState;
    /**
     * Running total of the memory of checked items, recomputed by toggleSelectAll and
     * updateRowElement; the cool button is enabled only while it is above zero.
     */
    private long cleanedMemory;
    private LinearLayout resultLayout;
    private RecyclerView resultRecycler;
    /**
     * Last battery reading in whole degrees, kept as the fallback when no thermal zone gives a
     * usable value.
     */
    private int lastTemperature;
    private boolean isServiceBound = false;
    private final ArrayList<Object> resultItems = new ArrayList<>();
    private boolean isPurchased = false;
    private boolean isLibraryLoaded = false;
    private FeatureAdapter resultAdapter;
    private LinearLayout starAnimationLayout;
    /**
     * Written by the background task in onBoostCleanStarted and read in its onPostExecute on the
     * UI thread.
     */
    private double temperature;
    /**
     * Every blink animator is recorded here so onDestroy can cancel the infinitely repeating
     * animations.
     */
    private final Set<Animator> runningAnimators = new HashSet<>();
    private RecyclerView recyclerView;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once connected, the activity registers itself for the scan callbacks and starts the
            // process scan right away, so the scan begins without any user action.
            boostService = ((BoostService.ProcessServiceBinder) service).getService();
            boostService.setOnActionListener(PhoneCoolerActivity.this);
            boostService.scanRunProcess();
            // releaseResources unbinds only when this flag is set; bindService already set it.
            isServiceBound = true;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the listener first stops late callbacks from reaching this activity after
            // the connection is lost.
            boostService.setOnActionListener(null);
            boostService = null;
        }
    };

    private final BroadcastReceiver temperatureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int rawTemperature = intent.getIntExtra("temperature", 0);
            // BatteryManager typically reports temperature in tenths of a degree Celsius.
            // If we get a large value (e.g. >100), assume it's Celsius * 10 and normalize.
            final int temperatureCelsius = (rawTemperature > 100) ? (rawTemperature / 10) : rawTemperature;
            lastTemperature = temperatureCelsius;

            // The display always divides the raw value by ten, whatever the normalised value above
            // gives. Example: raw 372 shows 37 with the Celsius suffix, or (int)(37 * 1.8 + 32) =
            // 98 in Fahrenheit. A temperature of 45 or more in Celsius marks the status as high.
            if (rawTemperature > 0) {
                int temp = rawTemperature / 10;
                if (SettingsPreference.getInstance(getActivityContext()).getTemperatureUnit()) {
                    tempSuffixText.setText(R.string.celsius);
                    temperatureText.setText(String.valueOf(temp));
                } else {
                    tempSuffixText.setText(R.string.fahrenheit);
                    temperatureText.setText(String.valueOf((int) (temp * 1.8 + 32)));
                }

                if (temp >= 45) {
                    tempStatusText.setText(R.string.temperature_is_high);
                } else {
                    tempStatusText.setText(R.string.temperature_is_normal);
                }
            } else {
                // A zero or negative reading leaves the suffix unchanged and shows the fixed value
                // 32.
                temperatureText.setText(String.valueOf(32));
            }
        }
    };

    /**
     * Accepts readings from -30 to 250 inclusive, and rejects null.
     */
    private static boolean isValidTemperature(Double temperature) {
        return temperature != null &&
                temperature >= -30 &&
                temperature <= 250;
    }

    private Context getActivityContext() {
        return this;
    }

    /**
     * Flips between all checked and none checked. From the mixed state -1 it checks everything,
     * the same as from 0. Checking sums every item's memory, so the button is enabled; unchecking
     * leaves the total at 0, so the button is disabled. Nothing changes when the adapter has no
     * list.
     */
    private void toggleSelectAll() {
        List<PhoneBoostItem> list = adapter.getDataSet();
        cleanedMemory = 0;
        if (list != null) {
            if (selectState == 1) {
                selectState = 0;
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChecked(false);
                }
            } else if (selectState == 0 || selectState == -1) {
                selectState = 1;
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChecked(true);
                    cleanedMemory += list.get(i).getAppMemory();
                }
            }
            adapter.notifyDataSetChanged();
            updateSelectIcon(selectState);
            coolButton.setEnabled(cleanedMemory > 0);
        }
    }

    /**
     * Runs on the AsyncTask background thread. The first path that opens and gives an in-range
     * value wins. Example: a file holding 45000 millidegrees yields 45.0.
     */
    private double readCpuTemperature() {
        Double cpuTemp = null;
        for (String path : thermalZonePaths) {
            try {
                cpuTemp = OneLineReader.getValue(path);
            } catch (FileNotFoundException ignored) {
                continue;
            }
            // Thermal zones report millidegrees Celsius
            if (cpuTemp != null && isValidTemperature(cpuTemp / 1000)) {
                cpuTemp = cpuTemp / 1000;
                break;
            }
            // An out-of-range reading is not usable either.
            cpuTemp = null;
        }
        double temp = cpuTemp != null ? cpuTemp : 0.0;
        // With no usable zone, the result falls back to the last battery temperature, or to 38
        // when no battery broadcast has arrived yet.
        if (temp == 0 || temp <= 0) {
            temp = (lastTemperature > 0) ? lastTemperature : 38;
        }
        return temp;
    }

    private void startStarAnimations() {
        ImageView starOne = findViewById(R.id.starOne);
        ImageView starTwo = findViewById(R.id.starTwo);
        ImageView starThree = findViewById(R.id.starThree);

        // Continuous alpha blink animation
        ObjectAnimator anim1 = createBlinkAnimator(starOne, 1000);
        ObjectAnimator anim2 = createBlinkAnimator(starTwo, 900);
        ObjectAnimator anim3 = createBlinkAnimator(starThree, 800);

        anim1.start();
        anim2.start();
        anim3.start();
    }

    private void bindViews() {
        radarScanView = findViewById(R.id.radar_scan);
        fanView = findViewById(R.id.ivFan);
        xFallView = findViewById(R.id.test_xfall_view);
        // The fan starts idle and only spins at speed 10 once cooling begins in
        // onBoostCleanStarted.
        fanView.setFanRotateSpeed(0);
        packageNameText = findViewById(R.id.tvPackageName);
        tempStatusText = findViewById(R.id.tvTempStatus);
        temperatureText = findViewById(R.id.tvTemperature);
        tempSuffixText = findViewById(R.id.tvTempSuffix);
        totalAppsText = findViewById(R.id.tvTotalApps);
        cleanedText = findViewById(R.id.tvCleaned);
        scanningLayout = findViewById(R.id.llScanning);
        mainLayout = findViewById(R.id.llMain);
        animationLayout = findViewById(R.id.rlAnimation);
        starAnimationLayout = findViewById(R.id.llStarAnimation);
        resultLayout = findViewById(R.id.llResult);
        recyclerView = findViewById(R.id.recyclerView);
        ripplePulseLayout = findViewById(R.id.rippleAnimation);
        coolButton = findViewById(R.id.btnCool);
        coolButton.setOnClickListener(this);
        selectAllIcon = findViewById(R.id.ivChooseAll);
        selectAllIcon.setOnClickListener(this);
    }

    /**
     * Reached 3 seconds after the clean completes. It stops the cooling animations before showing
     * the result panel, so they do not keep running behind it.
     */
    private void showResultView() {
        if (xFallView != null) {
            xFallView.stopFall();
        }
        if (ripplePulseLayout != null) {
            ripplePulseLayout.stopRippleAnimation();
        }
        animationLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        cleanedText.setText(getString(R.string.no_overheating_apps));
        showInterstitialOrResults();
    }

    /**
     * Reached 3 seconds after the scan completes. An empty list skips the app list and goes
     * straight to the result panel. Otherwise every row starts checked, to match the adapter, so
     * the select icon is set to 1 and the cool button is enabled.
     */
    private void showScanResults(List dataSet) {
        if (radarScanView.getScanState()) {
            radarScanView.stopScan();
        }
        scanningLayout.setVisibility(View.GONE);
        if (dataSet.size() == 0) {
            mainLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            cleanedText.setText(getString(R.string.no_overheating_apps));
            showInterstitialOrResults();
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            updateSelectIcon(1);
            coolButton.setEnabled(true);
            adapter = new PhoneCoolAdapter(this, dataSet);
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_right);
            recyclerView.setLayoutAnimation(controller);
            recyclerView.scheduleLayoutAnimation();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            // The app count is wrapped in bold HTML and inserted into the localized string, then
            // parsed into spans for the TextView.
            String boldText = "<b><font color='" + ContextCompat.getColor(this, R.color.colorPrimary) + "'>" + adapter.getDataSet().size() + "</font></b>";
            totalAppsText.setText(HtmlCompat.fromHtml(getString(R.string.over_heating_apps, boldText), HtmlCompat.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        }
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Used when the scan was skipped because cooling happened recently; it hides the star
     * animation that was shown meanwhile.
     */
    private void showEmptyResultView() {
        starAnimationLayout.setVisibility(View.GONE);
        animationLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        cleanedText.setText(getString(R.string.no_overheating_apps));
        showInterstitialOrResults();
    }

    /**
     * Runs on a worker thread started by showInterstitialOrResults, so the preference write stays
     * off the UI thread.
     */
    private void saveAdCount(int adCount) {
        CoolerPreference.getInstance(getActivityContext()).setAdCounts(adCount);
    }

    private void showResultsAfterAd() {
        animateResultList();
    }

    /**
     * Both preference stores receive a timestamp. The CoolerPreference value is what onCreate
     * compares against the five-minute window on the next launch.
     */
    private void saveCoolTime() {
        CoolerPreference.getInstance(getActivityContext()).setCoolTime(new Date().getTime());
        NotificationPreference.getInstance(getActivityContext()).setCoolTime(new Date().getTime());
    }

    /**
     * Builds the shortcut cards shown after cooling. The adapter is created here but attached only
     * later, in animateResultList. showNativeAd can insert an ad at the head of the same list, so
     * it holds Objects rather than only FeatureItems.
     */
    private void initResultItems() {
        resultRecycler = findViewById(R.id.rvResult);
        resultItems.add(new FeatureItem(R.drawable.ic_boost_scroll, getString(R.string.phone_boost), getString(R.string.improve_phone_speed), getString(R.string.boost), 1));
        resultItems.add(new FeatureItem(R.drawable.ic_junk_scroll, getString(R.string.junk_clean), getString(R.string.make_more_space), getString(R.string.clean), 2));
        resultItems.add(new FeatureItem(R.drawable.ic_battery_scroll, getString(R.string.power_saving), getString(R.string.optimize_battery_power), getString(R.string.save), 3));
        resultItems.add(new FeatureItem(R.drawable.ic_notification_scroll, getString(R.string.notification_cleaner), getString(R.string.clean_useless_notification), getString(R.string.clean), 5));
        resultAdapter = new FeatureAdapter(resultItems, this);
    }

    /**
     * Fades the view's alpha from 0 to 1 and restarts forever, so the animator must be cancelled
     * in onDestroy.
     */
    private ObjectAnimator createBlinkAnimator(View view, long durationMs) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        anim.setDuration(durationMs);
        anim.setRepeatMode(ObjectAnimator.RESTART);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        runningAnimators.add(anim);
        return anim;
    }

    /**
     * Can run twice: once from onBackPressed and again from onDestroy. isServiceBound stays true,
     * so the second unbindService throws IllegalArgumentException, and the catch absorbs it.
     */
    private void releaseResources() {
        if (isServiceBound) {
            try {
                unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (boostService != null) {
            boostService = null;
        }
        if (rotateAnimation != null) {
            rotateAnimation = null;
        }
        if (ripplePulseLayout != null) {
            ripplePulseLayout.stopRippleAnimation();
            ripplePulseLayout = null;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Resources are released and finish is called after the default back handling. Any
            // exception is only printed, so back navigation never crashes the screen.
            releaseResources();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ads are considered only for users who have not purchased, when isLibraryLoaded is true and
     * the network is up. The launch counter is incremented and saved on every such visit. An
     * interstitial is attempted on the 1st visit and on every multiple of 3 (3, 6, 9…). Visits 2,
     * 4 and 5 go straight to the list. The list is animated after the ad through the callback, or
     * immediately when no interstitial is loaded.
     */
    private void showInterstitialOrResults() {
        if (!isPurchased && isLibraryLoaded && DeviceUtils.isNetworkConnected(this)) {
            int adCount = CoolerPreference.getInstance(getActivityContext()).getAdCounts() + 1;
            new Thread(() -> saveAdCount(adCount)).start();
            if (adCount == 1 || adCount % 3 == 0) {
                if (AdManager.getInstance().isInterstitialLoaded()) {
                    AdManager.getInstance().showInterstitialAd(this, this::showResultsAfterAd);
                } else {
                    animateResultList();
                }
            } else {
                animateResultList();
            }
        } else {
            animateResultList();
        }
    }

    @Override
    public void onBoostScanProgressUpdated(Context context, PhoneBoostItem info) {
        // Each scanned item adds its memory to the running total while its name is shown as the
        // one currently being scanned.
        cleanedMemory += info.getAppMemory();
        packageNameText.setText(info.getAppName());
    }

    @Override
    public void onBoostCleanCompleted(Context context, boolean result) {
        // The 3-second delay lets the cooling animation play before the result view replaces it.
        new Handler().postDelayed(this::showResultView, 3000);
    }

    @Override
    public void onBoostScanStarted(Context context) {
        radarScanView.startScan();
    }

    @Override
    public void onBoostScanCompleted(Context context, List<PhoneBoostItem> dataSet) {
        // Delays showing the list by 3 seconds so the radar animation stays visible; the data set
        // is captured by the lambda.
        new Handler().postDelayed(() -> showScanResults(dataSet), 3000);
    }

    /**
     * Swaps the list for the cooling animation and then asks the service to kill the processes in
     * the adapter's data set. This is skipped if the scan produced no adapter or the service is
     * gone. When the notification bar setting is on, the bar service gets an update action. On API
     * 26 and above it must be started as a foreground service.
     */
    private void startCooling() {
        try {
            mainLayout.setVisibility(View.GONE);
            animationLayout.setVisibility(View.VISIBLE);
            if (adapter != null && boostService != null) {
                boostService.killAllProcess(adapter.getDataSet());
            }
            new Thread(this::saveCoolTime).start();
            if (SettingsPreference.getInstance(getActivityContext()).getNotificationBar()) {
                Intent intent = new Intent(this, NotificationBarService.class);
                intent.setAction("arytan.action.update");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the tri-state onto its checkbox drawable and also stores it in the field, so callers
     * pass the new state rather than setting the field themselves.
     */
    private void updateSelectIcon(int selectState) {
        if (selectState == 1) {
            selectAllIcon.setImageResource(R.drawable.ic_checkbox_check);
        } else if (selectState == 0) {
            selectAllIcon.setImageResource(R.drawable.ic_checkbox_uncheck);
        } else if (selectState == -1) {
            selectAllIcon.setImageResource(R.drawable.ic_checkbox_intermediate);
        }
        this.selectState = selectState;
    }

    /**
     * Attaches the shortcut adapter and plays the bottom-to-top layout animation on it; this runs
     * once per result screen, either directly or after the interstitial closes.
     */
    private void animateResultList() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_down_to_up);
        resultRecycler.setLayoutAnimation(controller);
        resultRecycler.scheduleLayoutAnimation();
        resultRecycler.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBoostCleanStarted(Context context) {
        ripplePulseLayout.startRippleAnimation();
        // The thermal file is read off the UI thread. The UI changes happen in onPostExecute,
        // which runs back on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                temperature = readCpuTemperature();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The fan and the falling effect start when the temperature is above 25 or when
                // there are apps in the list.
                if (temperature > 25 || (adapter != null && adapter.getDataSet().size() > 0)) {
                    ((TextView) findViewById(R.id.tvAnimationStatus)).setText(R.string.cooling_down);
                    fanView.setFanRotateSpeed(10);
                    xFallView.startFall();
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivChooseAll) {
            toggleSelectAll();
        } else if (id == R.id.btnCool) {
            startCooling();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_cooler);
        // Touching the singleton here creates it before any of the later preference reads.
        CoolerPreference.getInstance(getActivityContext());
        isPurchased = App.getIsPurchased();
        // Ad work is skipped entirely for purchased users or when offline; isLibraryLoaded then
        // stays false, which also disables ads later in showInterstitialOrResults and
        // showNativeAd.
        if (!isPurchased && DeviceUtils.isNetworkConnected(this)) {
            isLibraryLoaded = LibHelper.b();
            if (isLibraryLoaded) {
                AdManager.getInstance().loadInterstitialAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzM4Njc5NjQ4MDkAVQCBraK3fwAA"));
                AdManager.getInstance().loadNativeAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzYzNTYxNzk3MzYAVQCRraK3fwAA"));
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        // The result items must exist before any path can reach animateResultList, and the views
        // must be bound before the branch below touches them.
        initResultItems();
        bindViews();
        // Scan only if the last cooling was more than five minutes ago
        if ((new Date().getTime() - CoolerPreference.getInstance(getActivityContext()).getCoolTime()) > 300000) {
            // The battery receiver and the service binding are set up only on this branch. This is
            // why onDestroy wraps unregisterReceiver in a try block.
            registerReceiver(temperatureReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            Intent intent = new Intent(this, BoostService.class);
            isServiceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        } else {
            scanningLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            starAnimationLayout.setVisibility(View.VISIBLE);
            startStarAnimations();
            new Handler().postDelayed(this::showEmptyResultView, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Throws IllegalArgumentException when the receiver was never registered, which
            // happens on the recent-cooling path, so the exception is caught.
            unregisterReceiver(temperatureReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Animator animator : runningAnimators) {
            animator.cancel();
        }
        runningAnimators.clear();
        // Detaching the listener before releaseResources keeps pending service callbacks from
        // touching this destroyed activity's views.
        if (boostService != null) {
            boostService.setOnActionListener(null);
        }
        releaseResources();
        super.onDestroy();
    }

    /**
     * Puts the ad at position 0 of the shortcut list so it appears above the feature cards; this
     * does nothing for purchased users or when isLibraryLoaded is false.
     */
    public void showNativeAd(NativeAd shortNativeAd) {
        if (!isPurchased && isLibraryLoaded) {
            if (resultItems != null) {
                resultItems.add(0, shortNativeAd);
                resultAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Recomputes the checked count and memory from the rows. Example: 3 of 5 checked gives the
     * intermediate state -1, 5 of 5 gives 1, and none gives 0. An empty list matches the first
     * branch, so the icon shows all checked while the button stays disabled, because the total is
     * 0.
     */
    public void updateRowElement() {
        List<PhoneBoostItem> dataSet = adapter.getDataSet();
        cleanedMemory = 0;
        int size = 0;
        for (PhoneBoostItem item : dataSet) {
            if (item.isChecked()) {
                size++;
                cleanedMemory += item.getAppMemory();
            }
        }
        if (size == dataSet.size()) {
            updateSelectIcon(1);
        } else if (size == 0) {
            updateSelectIcon(0);
        } else if (size < dataSet.size()) {
            updateSelectIcon(-1);
        }
        coolButton.setEnabled(cleanedMemory > 0);
    }
}
