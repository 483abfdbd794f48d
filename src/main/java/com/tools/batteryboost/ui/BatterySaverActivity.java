/*
 * Runs the battery saver screen as a sequence of panels. If the last optimization is more than
 * three minutes old, it registers a battery level receiver and binds BoostService, whose listener
 * callbacks drive the flow. The scan result gets four option rows put in front and is shown after
 * a delay. Save then applies the ticked settings and asks the service to kill processes, and clean
 * completion switches to the result panel. Otherwise a star animation plays for three seconds and
 * the result panel appears directly. Both paths reach the feature list through
 * showInterstitialThenResult, and ads load only without a purchase.
 */
package com.tools.batteryboost.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bg.devlabs.twinkle.Twinkle;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.service.BoostService;
import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ripple.pulse.RipplePulseLayout;
import com.tools.batteryboost.adapter.BatterySaveListAdapter;
import com.tools.batteryboost.utility.Utility;
import com.tools.phoneboost.bean.PhoneBoostItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.FeatureAdapter;
import unnamed.FeatureItem;

public class BatterySaverActivity extends AppCompatActivity implements BoostService.OnProcessActionListener {

    /**
     * Set from bindService's return in onCreate and again on connect; releaseResources unbinds
     * only while it is true.
     */
    private boolean serviceBound = false;
    private BoostService boostService;
    /**
     * Created in onBoostScanStarted, then replaced by the scan result with four option rows at
     * indexes 0 to 3, which the Save listener reads directly.
     */
    private List<PhoneBoostItem> items;
    private RelativeLayout scanningLayout, mainLayout, animationLayout, resultLayout;
    /**
     * Holds FeatureItem cards and, once loaded, the native ad at index 0, hence the Object element
     * type; FeatureAdapter receives this same list.
     */
    private final ArrayList<Object> recyclerItems = new ArrayList<>();
    private Twinkle starAnimation = null;
    private RecyclerView resultRecyclerView;
    private FeatureAdapter recyclerAdapter;
    private TextView cleanedText;
    private ListView listView;
    private RipplePulseLayout ripplePulseLayout;
    /**
     * libraryLoaded gates both ad loaders and becomes true only when onCreate finds no purchase
     * and a network; permissionDialogShowing stops enableOreoPermission from stacking dialogs.
     */
    private boolean purchased, libraryLoaded = false, permissionDialogShowing = false;

    //ads related
    private UnifiedNativeAd nativeAd;
    private InterstitialAd interstitialAd;
    private AdLoader adLoader;
    /**
     * Stores "time", the millisecond timestamp of the last optimization, and "adcount", the number
     * of result screens reached without a purchase.
     */
    private SharedPreferences prefs;

    /**
     * Closing the ad shows the feature list, so after an interstitial the list appears only on
     * dismissal. Any exception is printed and swallowed, which can leave interstitialAd null;
     * showInterstitialThenResult then shows the list at once.
     */
    private void loadInterstitialAd() {
        if (libraryLoaded)
            try {
                String fbId = LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzI3MDI2Nzk0NjUAVQChraK3fwAA");

                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(fbId);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        showResultList();
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

    }

    /**
     * Needs the layout set by setContentView, since every lookup here reads the inflated view
     * tree.
     */
    private void bindViews() {
        listView = findViewById(R.id.listView);
        cleanedText = findViewById(R.id.tvCleaned);
        scanningLayout = findViewById(R.id.rlScanning);
        mainLayout = findViewById(R.id.rlMain);
        animationLayout = findViewById(R.id.rlAnimation);
        resultLayout = findViewById(R.id.rlResult);
        Button btnSave = findViewById(R.id.btnSave);

        btnSave.setOnClickListener(onSaveClickListener);
    }

    /**
     * Each arriving ad destroys the one it replaces. It is put at index 0 of recyclerItems only
     * once the loader has stopped loading. Exceptions while building the request are printed and
     * ignored.
     */
    private void loadNativeAd() {
        if (libraryLoaded) {
            try {
                String fbId = LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzMzNzQ3OTMxNzQAVQABrqK3fwAA");
                AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), fbId);
                // Start video ads muted.
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();
                builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
                adLoader = builder.forUnifiedNativeAd(
                        ad -> {
                            // A native ad loaded successfully, check if the ad loader has finished loading
                            // and if so, insert the ad into the list.
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }
                            nativeAd = ad;
                            if (!adLoader.isLoading()) {
                                if (nativeAd != null && recyclerItems != null) {
                                    recyclerItems.add(0, nativeAd);

                                    recyclerAdapter.notifyDataSetChanged();
                                }
                            }
                        }).build();

                // Load the Native ads.
                adLoader.loadAd(new AdRequest.Builder().build());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * The four feature cards are added in a fixed order; the adapter is built here but attached to
     * the RecyclerView only in showResultList.
     */
    private void setupRecyclerItems() {
        resultRecyclerView = findViewById(R.id.rvResult);
        recyclerItems.add(new FeatureItem(R.drawable.ic_boost_scroll, getString(R.string.phone_boost), getString(R.string.improve_phone_speed), getString(R.string.boost), 1));
        recyclerItems.add(new FeatureItem(R.drawable.ic_junk_scroll, getString(R.string.junk_clean), getString(R.string.make_more_space), getString(R.string.clean), 2));
        recyclerItems.add(new FeatureItem(R.drawable.ic_cpu_scroll, getString(R.string.cpu_cool), getString(R.string.analyze_cpu_temp), getString(R.string.cool), 4));
        recyclerItems.add(new FeatureItem(R.drawable.ic_notification_scroll, getString(R.string.notification_cleaner), getString(R.string.clean_useless_notification), getString(R.string.clean), 5));

        recyclerAdapter = new FeatureAdapter(recyclerItems, this);
    }

    /**
     * Runs from the back button, the toolbar and onDestroy, so it can run more than once.
     * Unbinding and unregistering are wrapped because they throw when nothing is registered, as
     * happens for the receiver on the recent-optimization path. Animations are nulled so a later
     * call skips them.
     */
    private void releaseResources() {
        if (serviceBound) {
            try {
                unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (boostService != null) {
            boostService = null;
        }
        if (ripplePulseLayout != null) {
            ripplePulseLayout.stopRippleAnimation();
            ripplePulseLayout = null;
        }
        if (starAnimation != null) {
            starAnimation.stop();
            starAnimation = null;
        }
    }

    /**
     * Request code 100 goes with the intent, and below Lollipop nothing happens; onResume rechecks
     * the permission when the user comes back.
     */
    private void openUsageAccessSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Rows 0 to 3 select the actions: auto brightness, which on Marshmallow and later needs write
     * settings permission; Wi-Fi off; Bluetooth off; and the overheating apps row. That last row
     * has no setting of its own but still counts as an action. If none applies, a toast asks for a
     * selection and nothing else changes.
     */
    private final View.OnClickListener onSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean actionPerformed = false;
            if (items.get(0).isChecked()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //checking whether the write settings permission is granted
                    if (Settings.System.canWrite(BatterySaverActivity.this)) {
                        actionPerformed = true;
                        Utility.setAutoBrightness(BatterySaverActivity.this);
                    }
                } else {
                    actionPerformed = true;
                    Utility.setAutoBrightness(BatterySaverActivity.this);
                }
            }
            if (items.get(1).isChecked()) {
                actionPerformed = true;
                Utility.turnOffWifi(BatterySaverActivity.this, false);
            }
            if (items.get(2).isChecked()) {
                actionPerformed = true;
                Utility.turnOffBluetooth();
            }
            if (items.get(3).isChecked()) {
                actionPerformed = true;
            }
            if (actionPerformed) {
                ImageView imageView = findViewById(R.id.ivBatteryAnimation);
                imageView.setBackgroundResource(R.drawable.battery_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
                animationDrawable.start();
                // The whole items list goes to the service, including the four option rows in
                // front of the scanned apps; onBoostCleanCompleted is what later moves the screen
                // off the animation panel.
                if (items != null) boostService.killAllProcess(items);
                // This timestamp feeds the three-minute check in onCreate, so reopening within
                // 180000 ms takes the already optimized path.
                prefs.edit().putLong("time", new Date().getTime()).apply();
                mainLayout.setVisibility(View.GONE);
                animationLayout.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(BatterySaverActivity.this, getString(R.string.select_items_to_optimize), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The activity is registered as listener before the scan starts, so the scan callbacks
            // reach it.
            boostService = ((BoostService.ProcessServiceBinder) service).getService();
            boostService.setOnActionListener(BatterySaverActivity.this);
            boostService.scanRunProcess();
            // bindService already set this flag, so a screen left before the connection unbinds
            // too.
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            boostService.setOnActionListener(null);
            boostService = null;
        }
    };

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The raw "level" extra, 0 when absent, is clamped to 0 to 100 before display, so 130
            // shows 100% and -5 shows 0%; it is not divided by any scale.
            int level = intent.getIntExtra("level", 0);
            level = level > 100 ? 100 : level;
            level = level >= 0 ? level : 0;

            TextView textView = findViewById(R.id.tvBatteryLevel);
            textView.setText(level + "%");
        }
    };

    /**
     * Purchasers go straight to the list. Otherwise the counter rises on every call, and an
     * interstitial is tried on the first call and on each multiple of three when a network is
     * available: counts 1 to 6 try at 1, 3 and 6. A shown ad leads to the list through onAdClosed;
     * if no ad is loaded, the list shows at once.
     */
    private void showInterstitialThenResult() {
        if (!purchased) {
            int adCount = prefs.getInt("adcount", 0);

            adCount++;
            prefs.edit().putInt("adcount", adCount).apply();

            if ((adCount == 1 || adCount % 3 == 0)
                    && com.galroro.fourgbrammemorybooster.utility.Utility.isNetworkAvailable(this)) {

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    showResultList();
                }
            } else {
                showResultList();
            }
        } else {
            showResultList();
        }
    }

    /**
     * The layout animation is set before the adapter is attached, so the cards slide in from
     * bottom to top as they are first laid out.
     */
    private void showResultList() {
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_down_to_up);
        resultRecyclerView.setLayoutAnimation(animation);
        resultRecyclerView.scheduleLayoutAnimation();
        resultRecyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Public with a View parameter, the shape of a layout onClick handler. It acts only on Oreo
     * and later when usage access is missing. The dismiss listener clears permissionDialogShowing,
     * so a new dialog can open only after the previous one is gone.
     */
    public void enableOreoPermission(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!com.galroro.fourgbrammemorybooster.utility.Utility.hasUsagePermission(this)) {
                if (permissionDialogShowing)
                    return;
                AlertDialog.Builder builder = new AlertDialog.Builder(BatterySaverActivity.this);
                View confirmDialog = View.inflate(this, R.layout.alertdialog_permission, null);
                Button okay = confirmDialog.findViewById(R.id.btn_dialog_ok);
                TextView title = confirmDialog.findViewById(R.id.lbl_title);
                TextView message = confirmDialog.findViewById(R.id.lbl_message);

                title.setText(getString(R.string.permission_required));
                message.setText(getString(R.string.permission_message));

                builder.setView(confirmDialog);
                builder.setCancelable(true);

                final AlertDialog alertDialog = builder.create();

                // OK opens the usage access settings, then dismisses, which also resets the flag
                // through the listener below.
                okay.setOnClickListener(v -> {
                    openUsageAccessSettings();
                    alertDialog.dismiss();
                });
                alertDialog.setOnDismissListener(dialog -> permissionDialogShowing = false);

                if (!alertDialog.isShowing() && !permissionDialogShowing) {
                    alertDialog.show();
                    permissionDialogShowing = true;
                }
            }
        }
    }

    /**
     * The base call starts finishing the activity; resources are released here at once, and
     * onDestroy calls releaseResources again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseResources();
        finish();
    }

    /**
     * The result flag is not read. After 1100 ms the ripple stops, the result panel replaces the
     * animation panel and the ad-or-list step runs.
     */
    @Override
    public void onBoostCleanCompleted(final Context context, boolean result) {
        new Handler().postDelayed(() -> {
            if (ripplePulseLayout != null)
                ripplePulseLayout.stopRippleAnimation();
            animationLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            cleanedText.setText(getString(R.string.battery_power_optimized));

            showInterstitialThenResult();
        }, 1100);
    }

    /**
     * The ripple started here is stopped by onBoostCleanCompleted or releaseResources, both of
     * which reach it through this field.
     */
    @Override
    public void onBoostCleanStarted(Context context) {
        ripplePulseLayout = findViewById(R.id.rippleAnimation);
        ripplePulseLayout.startRippleAnimation();
    }

    @Override
    public void onBoostScanCompleted(Context context, List<PhoneBoostItem> result) {
        // The service's list is used and changed in place: four option rows go in front of the
        // scanned apps.
        items = result;

        ArrayList<Boolean> checkedStates = new ArrayList<>();

        Drawable brightness = ContextCompat.getDrawable(this, R.drawable.ic_auto_brightness);
        Drawable wifi = ContextCompat.getDrawable(this, R.drawable.ic_off_wifi);
        Drawable bluetooth = ContextCompat.getDrawable(this, R.drawable.ic_off_bluetooth);
        Drawable apps = ContextCompat.getDrawable(this, R.drawable.ic_app_manager);

        PhoneBoostItem brightnessItem = new PhoneBoostItem(brightness, getString(R.string.set_auto_brightness), 0, "");
        PhoneBoostItem wifiItem = new PhoneBoostItem(wifi, getString(R.string.turn_off_wifi), 0, "");
        PhoneBoostItem bluetoothItem = new PhoneBoostItem(bluetooth, getString(R.string.turn_off_bluetooth), 0, "");
        brightnessItem.setChecked(false);
        wifiItem.setChecked(false);
        bluetoothItem.setChecked(false);
        // result.size() is read before the inserts, so it counts only scanned apps: 7 scanned apps
        // give a label starting with 7 and an 11-row list.
        PhoneBoostItem overheatingAppsItem = new PhoneBoostItem(apps, result.size() + " " + getString(R.string.overheating_apps), 0, "");

        items.add(0, brightnessItem);
        items.add(1, wifiItem);
        items.add(2, bluetoothItem);
        items.add(3, overheatingAppsItem);

        // Parallel to rows 0 to 3. Row 3 starts checked to match overheatingAppsItem.
        checkedStates.add(0, false);
        checkedStates.add(1, false);
        checkedStates.add(2, false);
        checkedStates.add(3, true);

        // The adapter shares items and checkedStates, so ticks made in the list are what the Save
        // listener reads.
        BatterySaveListAdapter adapter = new BatterySaveListAdapter(this, R.layout.activity_batterysaver_row, items, checkedStates);
        listView.setAdapter(adapter);

        // The scanning panel stays up for 3000 ms, and the native ad request starts as the option
        // list appears.
        new Handler().postDelayed(() -> {
            if (!purchased)
                loadNativeAd();
            scanningLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }, 3000);
    }

    /**
     * Per-item progress is not shown; the list is built only from the completed result.
     */
    @Override
    public void onBoostScanProgressUpdated(Context context, PhoneBoostItem info) {

    }

    @Override
    public void onBoostScanStarted(Context context) {
        // A fresh list, replaced by the scan result in onBoostScanCompleted.
        items = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);

        prefs = getSharedPreferences("battery_saver_pref", Context.MODE_PRIVATE);

        // The purchase flag decides all ad work on this screen; the ads library is loaded and an
        // interstitial requested only with no purchase and a network.
        purchased = App.getIsPurchased();
        if (!purchased && com.galroro.fourgbrammemorybooster.utility.Utility.isNetworkAvailable(this)) {
            libraryLoaded = LibHelper.b();
            loadInterstitialAd();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(view -> {
            releaseResources();
            finish();
        });

        // The adapter built here must exist before either path reaches showResultList or the
        // native ad callback.
        setupRecyclerItems();
        bindViews();

        // 180000 ms is three minutes; a missing "time" reads as 0, so the first visit always takes
        // the scanning path.
        boolean moreThanThreeMin = new Date().getTime() - prefs.getLong("time", 0) > 180000;

        if (moreThanThreeMin) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, filter);

            Intent serviceIntent = new Intent(this, BoostService.class);
            serviceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            // On a recent optimization, scanning is skipped and stars twinkle for 3000 ms before
            // the already optimized result appears, with no service or battery receiver.
            scanningLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            animationLayout.setVisibility(View.GONE);
            final RelativeLayout starLayout = findViewById(R.id.rlStarAnimation);
            starLayout.setVisibility(View.VISIBLE);
            RelativeLayout starCreator = findViewById(R.id.rlStarCreator);
            starAnimation = new Twinkle(starCreator, R.drawable.twinkle, 700, 300, 80);
            starAnimation.start();

            if (!purchased)
                loadNativeAd();

            new Handler().postDelayed(() -> {
                // starAnimation can already be null if releaseResources ran during the delay.
                if (starAnimation != null) {
                    starAnimation.stop();
                    starAnimation = null;
                }
                starLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                animationLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                cleanedText.setText(getString(R.string.already_optimized));

                showInterstitialThenResult();
            }, 3000);
        }
    }

    /**
     * The native ad is destroyed only here; releaseResources does not touch it.
     */
    @Override
    protected void onDestroy() {
        releaseResources();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDestroy();
    }

    /**
     * Rechecked on every resume, so the banner hides once the user grants usage access in settings
     * and returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            RelativeLayout notification = findViewById(R.id.rlPermission);
            if (com.galroro.fourgbrammemorybooster.utility.Utility.hasUsagePermission(this)) {
                notification.setVisibility(View.GONE);
            } else notification.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Positions are read when the window gains focus, because views have sizes only after layout.
     * The values are TranslateAnimation deltas from the radar's own position, offset by half its
     * height so its centre sweeps the battery from top to bottom: top 200, bottom 600 and height
     * 40 give Y from 180 to 580. It runs 1500 ms each way, reverses forever and restarts on each
     * focus gain.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            ImageView bigBattery = findViewById(R.id.ivBigBattery);
            ImageView radar = findViewById(R.id.ivRadar);
            int radarHeight = radar.getHeight();

            int radarStartX = bigBattery.getLeft();
            int radarEndX = bigBattery.getLeft();
            int radarStartY = bigBattery.getTop() - (radarHeight / 2);
            int radarEndY = bigBattery.getBottom() - (radarHeight / 2);
            Animation radarAnimation = new TranslateAnimation(radarStartX, radarEndX, radarStartY, radarEndY);
            radarAnimation.setDuration(1500);
            radarAnimation.setRepeatCount(Animation.INFINITE);
            radarAnimation.setRepeatMode(Animation.REVERSE);
            radarAnimation.setFillAfter(true);
            radar.startAnimation(radarAnimation);
            radar.invalidate();
            bigBattery.invalidate();
        }
    }
}
