/*
 * Runs a memory-boost screen driven by BoostService. onCreate decides whether ads may load, builds
 * the feature list shown after a boost, and binds the service. When the service connects, the
 * activity registers itself as listener and starts the service's boost. onFinish, after a 3 s
 * delay, replaces the scanning layout with the process list and may show an interstitial. Tapping
 * Done runs startBoost, which stores boost times off the UI thread, sends an update to
 * NotificationBarService and shows the feature list after 1.8 s. Back and onDestroy both unbind
 * the service, and onResume refreshes the memory readout.
 */
package com.tools.processmanager.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.service.BoostService;
import com.galroro.fourgbrammemorybooster.service.NotificationBarService;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.google.android.gms.ads.nativead.NativeAd;
import com.tools.phoneboost.utility.BoostPreference;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AdManager;
import unnamed.AppMemory;
import unnamed.BaseActivity;
import unnamed.BoostTimestamps;
import unnamed.DeviceUtils;
import unnamed.FeatureAdapter;
import unnamed.FeatureItem;
import unnamed.ProcessAdapter;

/**
 * This one instance is the service listener, the Done button handler and the process list's
 * row-click handler, so all three paths arrive here.
 */
public class ProcessManageActivity extends BaseActivity implements BoostService.BoostListener, View.OnClickListener, ProcessAdapter.OnItemClickListener {

    public RecyclerView processRecycler;
    public TextView totalAppsText;
    public TextView memoryPercentageText;
    public TextView memoryUsedText;
    public LinearLayout scanningLayout;
    public LinearLayout mainLayout;
    public LinearLayout animationLayout;
    public LinearLayout resultLayout;
    public RecyclerView resultRecycler;
    public FeatureAdapter resultAdapter;
    public Button doneButton;
    public ProcessAdapter processAdapter;

    /**
     * Holds a value only between onServiceConnected and an unbind or disconnect, and is null
     * otherwise.
     */
    public BoostService boostService;
    /**
     * Becomes true when the first connection arrives and is never cleared afterward.
     */
    public boolean serviceBound = false;

    /**
     * Typed as Object so NativeAd entries can sit beside FeatureItem entries. addNativeAd inserts
     * here and then refreshes resultAdapter.
     */
    public final ArrayList<Object> resultItems = new ArrayList<>();
    public boolean premium = false;
    /**
     * Both flags are set once in onCreate. adsAllowed stays false for premium users or when there
     * is no network at creation, and every ad call below checks these flags.
     */
    public boolean adsAllowed = false;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the service's binder to be a BoostService.LocalBinder. Any other
            // binder type throws ClassCastException.
            BoostService.LocalBinder binder = (BoostService.LocalBinder) service;
            boostService = binder.getService();
            // The listener is registered before startBoost, so callbacks from this run reach the
            // activity.
            boostService.setListener(ProcessManageActivity.this);
            boostService.startBoost();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            boostService.setListener(null);
            boostService = null;
        }
    };

    /**
     * Returns the activity itself. It is used inside anonymous Runnables, where this would mean
     * the Runnable.
     */
    public final Context getActivityContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processmanage);

        BoostPreference.getInstance(getActivityContext());
        premium = App.updatePremiumActive();

        // Ads load only for non-premium users with a network connection and when LibHelper.b()
        // returns true. Each ad-unit string goes through LibHelper.a before it reaches AdManager.
        if (!premium && DeviceUtils.isNetworkConnected(this)) {
            adsAllowed = LibHelper.b();
            if (adsAllowed) {
                AdManager.getInstance().loadInterstitialAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzI3MDIzNzk0NjAAVQChraK3fwAA"));
                AdManager.getInstance().loadNativeAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzIzMzE1MjE4NTUAVQDxqaK3fwAA"));
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The toolbar's up arrow behaves like Back, which also unbinds the service.
        toolbar.setNavigationOnClickListener(this::onToolbarNavigationClick);

        initResultItems();
        findViews();

        Intent intent = new Intent(this, BoostService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The boost starts later, in
        // onServiceConnected, not here.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void onToolbarNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Builds the four feature cards shown after a boost. The trailing integers 2 to 5 go to each
     * FeatureItem unchanged. The adapter is created now but is attached to resultRecycler only in
     * showResultList.
     */
    public final void initResultItems() {
        resultRecycler = findViewById(R.id.rvResult);

        resultItems.add(new FeatureItem(R.drawable.ic_junk_scroll,
                getString(R.string.junk_clean),
                getString(R.string.make_more_space),
                getString(R.string.clean),
                2));

        resultItems.add(new FeatureItem(R.drawable.ic_battery_scroll,
                getString(R.string.battery_info),
                getString(R.string.get_battery_info),
                getString(R.string.view),
                3));

        resultItems.add(new FeatureItem(R.drawable.ic_phone_temperature,
                getString(R.string.temperature_check),
                getString(R.string.analyze_cpu_temp),
                getString(R.string.analyze),
                4));

        resultItems.add(new FeatureItem(R.drawable.ic_notification_scroll,
                getString(R.string.notification_cleaner),
                getString(R.string.clean_useless_notification),
                getString(R.string.clean),
                5));

        resultAdapter = new FeatureAdapter(resultItems, ProcessManageActivity.this);
    }

    public final void findViews() {
        totalAppsText = findViewById(R.id.tvTotalApps);
        memoryPercentageText = findViewById(R.id.tvMemoryPercentage);
        memoryUsedText = findViewById(R.id.tvMemoryUsed);
        scanningLayout = findViewById(R.id.llScanning);
        mainLayout = findViewById(R.id.llMain);
        animationLayout = findViewById(R.id.llAnimation);
        resultLayout = findViewById(R.id.llResult);
        processRecycler = findViewById(R.id.recyclerView);
        doneButton = findViewById(R.id.btnDone);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int position, View view, List<AppMemory> apps) {
        Toast.makeText(this, getString(R.string.find_force_stop), Toast.LENGTH_LONG).show();
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + apps.get(position).getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"));
        }
    }

    /**
     * Used memory is total minus available. Example: total 4000 MB and available 1000 MB give 3000
     * MB used and 75.0 percent. The cast to double keeps the fraction; long division of 3000 by
     * 4000 would give 0.
     */
    public final void updateMemoryInfo() {
        long freeMemory = DeviceUtils.getAvailableMemory(this);
        long totalMemory = DeviceUtils.getTotalMemory(this);
        long usedMemory = totalMemory - freeMemory;
        double memoryUsagePercentage = ((double) usedMemory / totalMemory) * 100;

        memoryPercentageText.setText(DeviceUtils.formatOneDecimal(memoryUsagePercentage));

        String usedText = StorageUtil.convertStorage(usedMemory) + " / " + StorageUtil.convertStorage(totalMemory);
        memoryUsedText.setText(usedText);
    }

    /**
     * Runs only for non-premium, ad-eligible users who are online. The incremented count is saved
     * on a background thread, while the show decision uses the local value.
     */
    public final void tryShowInterstitialAd() {
        if (!premium && adsAllowed && DeviceUtils.isNetworkConnected(this)) {
            int boostCount = BoostPreference.getInstance(getActivityContext()).getAdCounts() + 1;
            new Thread(() -> recordBoost(boostCount)).start();
            // Interstitial on the first boost and on every third one
            if (boostCount == 1 || boostCount % 3 == 0) {
                // A stored count of 0 gives 1 and shows, and a stored 2 gives 3 and shows. Stored
                // 1, 3 and 4 give 2, 4 and 5 and skip. If the ad has not finished loading, nothing
                // shows, but the count still goes up.
                if (AdManager.getInstance().isInterstitialLoaded()) {
                    // onAdClosed is empty, so nothing on this screen changes when the ad closes.
                    AdManager.getInstance().showInterstitialAd(this, ProcessManageActivity::onAdClosed);
                }
            }
        }
    }

    /**
     * Runs off the UI thread. Each store gets its own new Date(), so the two saved times can
     * differ slightly.
     */
    private void saveScanTimes() {
        BoostPreference.getInstance(getActivityContext()).setBoostTime(new Date().getTime());
        BoostTimestamps.getInstance(getActivityContext()).setLastBoostTime(new Date().getTime());
    }

    /**
     * Replaces the process list with the animation layout and sends NotificationBarService the
     * update action. On newer Android, the service started this way must call startForeground soon
     * after. The result list appears after 1800 ms.
     */
    public final void startBoost() {
        mainLayout.setVisibility(View.GONE);
        animationLayout.setVisibility(View.VISIBLE);
        new Thread(this::saveScanTimes).start();

        Intent intent = new Intent(this, NotificationBarService.class);
        intent.setAction("arytan.action.update");
        ContextCompat.startForegroundService(this, intent);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                showResultList();
            }
        }, 1800);
    }

    /**
     * The layout animation is set and scheduled before the adapter is attached, so the items
     * animate from the bottom on their first layout.
     */
    public final void showResultList() {
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_down_to_up);

        resultRecycler.setLayoutAnimation(controller);
        resultRecycler.scheduleLayoutAnimation();
        resultRecycler.setAdapter(resultAdapter);
        resultAdapter.refresh();
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            unbindBoostService();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can run from both onBackPressed and onDestroy. Because serviceBound is never reset, a second
     * unbindService throws IllegalArgumentException, which is caught and printed.
     */
    public final void unbindBoostService() {
        if (serviceBound) {
            try {
                unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (boostService != null) {
            boostService = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the Done button is wired to this handler, and it starts the boost animation.
        if (view.getId() == R.id.btnDone) {
            startBoost();
        }
    }

    /**
     * Scan start and per-app progress are ignored. Only onFinish updates the screen.
     */
    @Override
    public void onStart(Context context) {
    }

    @Override
    public void onProgress(Context context, AppMemory info) {
    }

    @Override
    public void onFinish(Context context, List<AppMemory> apps) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scanningLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                doneButton.setEnabled(true);
                tryShowInterstitialAd();

                if (apps != null) {
                    processAdapter = new ProcessAdapter(getActivityContext(), apps, ProcessManageActivity.this);
                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivityContext(), R.anim.layout_animation_from_right);
                    processRecycler.setLayoutAnimation(controller);
                    processRecycler.scheduleLayoutAnimation();
                    processRecycler.setLayoutManager(new LinearLayoutManager(getActivityContext()));
                    processRecycler.setAdapter(processAdapter);
                    // The count shown comes from the adapter's getAppCount, not from apps.size().
                    totalAppsText.setText(String.valueOf(processAdapter.getAppCount()));
                }
            }
        }, 3000);
    }


    public static void onAdClosed() {
    }

    /**
     * Saves the value computed in tryShowInterstitialAd as the new ad count. It runs on a
     * background thread.
     */
    private void recordBoost(int fromRate) {
        BoostPreference.getInstance(getActivityContext()).setAdCounts(fromRate);
    }

    @Override
    public void onDestroy() {
        // Unbinding before super releases the connection even when the user left without pressing
        // Back.
        unbindBoostService();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen returns, so the readout reflects memory after a visit to
        // settings from onItemClick.
        updateMemoryInfo();
    }

    public void addNativeAd(NativeAd nativeAd) {
        // Each call inserts another ad at index 0, above the feature cards, and pushes earlier
        // entries down. Nothing happens for premium users or when ads are not allowed.
        if (!premium && adsAllowed) {
            if (resultItems != null) {
                resultItems.add(0, nativeAd);
                resultAdapter.refresh();
            }
        }
    }
}
