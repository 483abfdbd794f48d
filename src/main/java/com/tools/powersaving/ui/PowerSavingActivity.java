/*
 * Drives a battery-saving screen: it scans running apps through a bound BoostService, lists them
 * for the user to select, stops them, then shows a result panel of other feature shortcuts and,
 * when not purchased, ads. onCreate either starts a scan, when the last optimization is more than
 * five minutes old, or plays a star animation and goes to a no-draining-apps result. The service
 * reports back through the OnProcessActionListener callbacks, which move the UI from the scanning
 * panel to the app list, the battery animation and the result panel. totalMemory and
 * selectionState are shared by the scan callbacks, the select-all toggle and per-row updates, and
 * decide whether the optimize button is enabled.
 */
package com.tools.powersaving.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.preference.NotificationPreference;
import com.galroro.fourgbrammemorybooster.preference.SettingsPreference;
import com.galroro.fourgbrammemorybooster.service.BoostService;
import com.galroro.fourgbrammemorybooster.service.NotificationBarService;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.google.android.gms.ads.nativead.NativeAd;
import com.ripple.pulse.RipplePulseLayout;
import com.tools.phoneboost.bean.PhoneBoostItem;
import com.tools.powersaving.adapter.PowerSavingAdapter;
import com.tools.powersaving.utility.PowerPreference;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AdManager;
import unnamed.FeatureAdapter;
import unnamed.FeatureItem;

/**
 * Acts as its own service listener and click handler, so the bound BoostService and the two
 * clickable views call straight back into this activity.
 */
public class PowerSavingActivity extends AppCompatActivity implements BoostService.OnProcessActionListener, View.OnClickListener {

    private TextView cleanedText;
    private Button optimizeButton;
    private ImageView chooseAllIcon;
    /**
     * Panels for the scanning, app list, battery animation, star animation and result stages; the
     * flow moves between stages by changing their visibility rather than opening new screens.
     */
    private LinearLayout mainLayout, scanningLayout, animationLayout, starAnimationLayout, resultLayout;
    private TextView packageNameText, totalAppsText;
    private RecyclerView appListView, resultList;
    private BoostService boostService;
    private PowerSavingAdapter powerAdapter;
    private RipplePulseLayout ripplePulse;

    /**
     * True once bindService succeeds; releaseResources only unbinds while it is set.
     */
    private boolean serviceBound = false;
    /**
     * Sum of getAppMemory over the scanned apps during a scan, and over the checked apps after the
     * select-all toggle or a row update; the optimize button is enabled only when it is above
     * zero.
     */
    private long totalMemory;
    /**
     * 1 means all rows checked, 0 none and -1 some; toggleSelectAll reads it to decide which way
     * to flip.
     */
    private int selectionState;

    /**
     * Backs resultAdapter: the four feature entries added in initResultItems, plus any native ad
     * inserted at the front.
     */
    private final ArrayList<Object> listItems = new ArrayList<>();
    private FeatureAdapter resultAdapter;

    private boolean isPurchased = false, libraryLoaded = false;

    /**
     * Every blink animator is registered here so onDestroy can cancel their endless repeats.
     */
    private final Set<Animator> runningAnimators = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_saving);

        PowerPreference.getInstance(PowerSavingActivity.this);
        isPurchased = App.getIsPurchased();
        // Ads are loaded only for users who have not purchased and are online; libraryLoaded keeps
        // the returned flag so later ad calls are skipped when it is false.
        if (!isPurchased && Utility.isNetworkAvailable(PowerSavingActivity.this)) {
            libraryLoaded = LibHelper.b();
            if (libraryLoaded) {
                AdManager.getInstance().loadInterstitialAd(PowerSavingActivity.this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzI3MDI2Nzk0NjUAVQChraK3fwAA"));
                AdManager.getInstance().loadNativeAd(PowerSavingActivity.this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzMzNzQ3OTMxNzQAVQABrqK3fwAA"));
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The toolbar arrow goes through onBackPressed so it releases the service and ripple the
        // same way as the back key.
        toolbar.setNavigationOnClickListener(this::handleNavigationClick);

        // initResultItems runs before either branch below, so resultAdapter exists before any path
        // reaches showResultList.
        initResultItems();
        bindViews();
        // Only scan again if the last optimization is older than five minutes
        boolean oldTime = new Date().getTime() - PowerPreference.getInstance(PowerSavingActivity.this).getPowerSaveTime() > 5 * 60 * 1000;
        if (oldTime) {
            startRadarAnimation();
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
            // as soon as it is registered; only this branch registers it.
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // The scan itself starts only once the connection arrives, in onServiceConnected.
            serviceBound = bindService(new Intent(this, BoostService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            scanningLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            animationLayout.setVisibility(View.GONE);
            starAnimationLayout.setVisibility(View.VISIBLE);

            startStarAnimations();
            // After 3000 ms of stars the screen goes straight to the result panel, since no scan
            // has run.
            new Handler().postDelayed(this::showNoDrainingApps, 3000);
        }
    }

    private void handleNavigationClick(View v) {
        onBackPressed();
    }

    private void showNoDrainingApps() {
        starAnimationLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        animationLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        cleanedText.setText(getString(R.string.no_draining_apps));

        showAdThenResult();
    }

    /**
     * Runs on a worker thread started from showAdThenResult.
     */
    private void saveAdCounts(int adCounts) {
        PowerPreference.getInstance(PowerSavingActivity.this).setAdCounts(adCounts);
    }

    private void showResultAfterAd() {
        showResultList();
    }

    /**
     * The PowerPreference timestamp is the one the five-minute check in onCreate reads.
     */
    private void savePowerSaveTime() {
        PowerPreference.getInstance(PowerSavingActivity.this).setPowerSaveTime(new Date().getTime());
        NotificationPreference.getInstance(PowerSavingActivity.this).setPowerSaveTime(new Date().getTime());
    }

    /**
     * Builds the four shortcut rows for the result panel; the adapter is created here but attached
     * to resultList only in showResultList.
     */
    private void initResultItems() {
        resultList = findViewById(R.id.rvResult);
        listItems.add(new FeatureItem(R.drawable.ic_boost_scroll, getString(R.string.phone_boost), getString(R.string.improve_phone_speed), getString(R.string.boost), 0x1));
        listItems.add(new FeatureItem(R.drawable.ic_junk_scroll, getString(R.string.junk_clean), getString(R.string.make_more_space), getString(R.string.clean), 0x2));
        listItems.add(new FeatureItem(R.drawable.ic_phone_cooler, getString(R.string.phone_cooler), getString(R.string.analyze_cpu_temp), getString(R.string.cool), 0x4));
        listItems.add(new FeatureItem(R.drawable.ic_notification_scroll, getString(R.string.notification_cleaner), getString(R.string.clean_useless_notification), getString(R.string.clean), 0x5));

        resultAdapter = new FeatureAdapter(listItems, PowerSavingActivity.this);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to BoostService's own binder type, which hands back the service
            // object for direct calls.
            boostService = ((BoostService.ProcessServiceBinder) service).getService();
            // The listener is set before scanRunProcess so the scan callbacks reach this activity.
            boostService.setOnActionListener(PowerSavingActivity.this);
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

    private ObjectAnimator createBlinkAnimator(View target, long duration) {
        // Fades the view from fully transparent to opaque, then jumps back to transparent and
        // repeats without end, which gives the blink.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);

        runningAnimators.add(animator);
        return animator;
    }

    /**
     * Called from both onBackPressed and onDestroy, so it can run twice; the catch absorbs the
     * IllegalArgumentException that unbindService throws for a connection that is no longer bound.
     * Clearing ripplePulse makes the null check in showOptimizedResult skip it afterwards.
     */
    private void releaseResources() {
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

        if (ripplePulse != null) {
            ripplePulse.stopRippleAnimation();
            ripplePulse = null;
        }
    }

    /**
     * Counts visits to the result panel and decides whether an interstitial comes first. Example:
     * a stored count of 2 gives adCounts 3, and 3 % 3 == 0, so the ad is shown; a stored 3 gives 4
     * and goes straight to the list. The count only advances while the conditions on the next line
     * hold.
     */
    private void showAdThenResult() {
        if (!isPurchased && libraryLoaded && Utility.isNetworkAvailable(PowerSavingActivity.this)) {
            int adCounts = PowerPreference.getInstance(PowerSavingActivity.this).getAdCounts() + 1;
            // The new count is saved off the main thread while this method carries on with the
            // value it already has.
            new Thread(() -> saveAdCounts(adCounts)).start();
            // Interstitial is shown on the first visit and then every third one
            if (adCounts == 1 || (adCounts % 3 == 0)) {
                // If the interstitial is not ready the list is shown at once; otherwise
                // showResultAfterAd is handed to showInterstitialAd and is the only route to the
                // list on that branch.
                if (AdManager.getInstance().isInterstitialLoaded())
                    AdManager.getInstance().showInterstitialAd(PowerSavingActivity.this, this::showResultAfterAd);
                else
                    showResultList();
            } else
                showResultList();
        } else
            showResultList();
    }

    /**
     * Runs when the optimize button is tapped: starts the battery frame animation, passes the
     * adapter's apps to the service, swaps to the animation panel, records the time and refreshes
     * the notification bar service. Any exception is printed, and the steps after the one that
     * threw are skipped.
     */
    private void startOptimization() {
        try {
            ImageView imageView = findViewById(R.id.ivBatteryAnimation);
            imageView.setBackgroundResource(R.drawable.battery_anim);
            AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
            frameAnimation.start();

            if (powerAdapter != null)
                boostService.killAllProcess(powerAdapter.getDataSet());

            mainLayout.setVisibility(View.GONE);
            animationLayout.setVisibility(View.VISIBLE);

            // Saving the time is what makes a return within five minutes skip the scan in
            // onCreate.
            new Thread(this::savePowerSaveTime).start();

            boolean isNotificationBar = SettingsPreference.getInstance(PowerSavingActivity.this).getNotificationBar();
            if (isNotificationBar) {
                Intent i = new Intent(this, NotificationBarService.class);
                i.setAction("arytan.action.update");
                // From Android 8.0 (API 26) such a service is started with startForegroundService,
                // and the service must then call startForeground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(i);
                } else {
                    startService(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the radar image down and back on a loop. CycleInterpolator(1) maps progress through
     * one sine cycle, so over each 1700 ms the offset goes 0, 200, 0, -200, 0 pixels.
     */
    private void startRadarAnimation() {
        ImageView imageView = findViewById(R.id.ivRadar);

        Animation translate = new TranslateAnimation(0, 0, 0, 200);
        translate.setInterpolator(new CycleInterpolator(1));
        translate.setRepeatCount(Animation.INFINITE);
        translate.setDuration(1700);

        if (imageView != null) {
            imageView.startAnimation(translate);
        }
    }

    /**
     * Values other than 1, 0 and -1 leave the icon unchanged but are still stored.
     */
    private void updateCheckIcon(int selectionState) {
        if (selectionState == 1)
            chooseAllIcon.setImageResource(R.drawable.ic_checkbox_check);
        else if (selectionState == 0)
            chooseAllIcon.setImageResource(R.drawable.ic_checkbox_uncheck);
        else if (selectionState == -1)
            chooseAllIcon.setImageResource(R.drawable.ic_checkbox_intermediate);
        this.selectionState = selectionState;
    }

    private void showResultList() {
        // The layout animation is scheduled before the adapter is attached so the rows animate in
        // from bottom to top when first laid out.
        LayoutAnimationController animDown = AnimationUtils.loadLayoutAnimation(PowerSavingActivity.this, R.anim.layout_animation_down_to_up);
        resultList.setLayoutAnimation(animDown);
        resultList.scheduleLayoutAnimation();
        resultList.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Flips between all checked and none checked; the partial state -1 counts as not all, so it
     * becomes all checked. Example: three rows of 10, 20 and 30 from state -1 become checked with
     * totalMemory 60 and the button enabled; from state 1 all are unchecked, totalMemory stays 0
     * and the button is disabled.
     */
    private void toggleSelectAll() {
        List<PhoneBoostItem> items = powerAdapter.getDataSet();
        totalMemory = 0;
        if (items != null) {
            if (selectionState == 1) {
                selectionState = 0;
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setChecked(false);
                }
            } else if (selectionState == 0 || selectionState == -1) {
                selectionState = 1;
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setChecked(true);
                    totalMemory += items.get(i).getAppMemory();
                }
            }
            powerAdapter.notifyDataSetChanged();
            updateCheckIcon(selectionState);

            // If every app reports zero memory the button stays disabled even with all rows
            // checked.
            optimizeButton.setEnabled(totalMemory > 0);
        }
    }

    private void startStarAnimations() {
        ImageView star1 = findViewById(R.id.starOne);
        ImageView star2 = findViewById(R.id.starTwo);
        ImageView star3 = findViewById(R.id.starThree);

        // Periods of 1000, 900 and 800 ms keep the three stars blinking out of step.
        createBlinkAnimator(star1, 1000).start();
        createBlinkAnimator(star2, 900).start();
        createBlinkAnimator(star3, 800).start();
    }

    private void bindViews() {
        packageNameText = findViewById(R.id.tvPackageName);
        totalAppsText = findViewById(R.id.tvTotalApps);
        cleanedText = findViewById(R.id.tvCleaned);

        scanningLayout = findViewById(R.id.llScanning);
        mainLayout = findViewById(R.id.llMain);
        animationLayout = findViewById(R.id.llAnimation);
        starAnimationLayout = findViewById(R.id.llStarAnimation);
        resultLayout = findViewById(R.id.llResult);

        appListView = findViewById(R.id.recyclerView);
        ripplePulse = findViewById(R.id.rippleAnimation);

        optimizeButton = findViewById(R.id.btnOptimize);
        optimizeButton.setOnClickListener(PowerSavingActivity.this);

        chooseAllIcon = findViewById(R.id.ivChooseAll);
        chooseAllIcon.setOnClickListener(PowerSavingActivity.this);
    }

    /**
     * Used by both the back key and the toolbar arrow; any exception from these steps is printed
     * rather than thrown.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            releaseResources();
            PowerSavingActivity.this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached 1500 ms after the service reports the clean finished; ripplePulse is checked because
     * releaseResources may already have cleared it.
     */
    private void showOptimizedResult() {
        if (ripplePulse != null) ripplePulse.stopRippleAnimation();

        animationLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        cleanedText.setText(getString(R.string.battery_power_optimized));

        showAdThenResult();
    }

    /**
     * A null list is ignored and leaves the scanning panel on screen. An empty list goes to the
     * result panel as the star path does; a non-empty one fills the app list, sets the header icon
     * to all checked and enables the optimize button.
     */
    private void showScanResults(List<PhoneBoostItem> infos) {
        if (infos != null) {
            if (infos.size() == 0) {
                scanningLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);

                cleanedText.setText(getString(R.string.no_draining_apps));

                showAdThenResult();
            } else if (infos.size() > 0) {
                scanningLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);

                updateCheckIcon(1);
                optimizeButton.setEnabled(true);

                // A new adapter is built on each call, and toggleSelectAll and updateRowElement
                // work on its data set.
                powerAdapter = new PowerSavingAdapter(PowerSavingActivity.this, infos);
                LayoutAnimationController animRight = AnimationUtils.loadLayoutAnimation(PowerSavingActivity.this, R.anim.layout_animation_from_right);
                appListView.setLayoutAnimation(animRight);
                appListView.scheduleLayoutAnimation();
                LinearLayoutManager locationLayoutManager = new LinearLayoutManager(PowerSavingActivity.this);
                appListView.setLayoutManager(locationLayoutManager);
                appListView.setHasFixedSize(true);
                appListView.setAdapter(powerAdapter);

                totalAppsText.setText(String.valueOf(powerAdapter.getItemCount()));
            }
        }
    }

    @Override
    public void onBoostCleanCompleted(Context context, boolean successful) {
        // The 1500 ms delay leaves the battery animation on screen before the result panel
        // replaces it; successful is not read.
        new Handler().postDelayed(this::showOptimizedResult, 1500);
    }

    @Override
    public void onBoostCleanStarted(Context context) {
        ripplePulse.startRippleAnimation();
    }

    @Override
    public void onBoostScanCompleted(Context context, List<PhoneBoostItem> activeList) {
        // The 3000 ms delay keeps the scanning panel visible before the results appear, however
        // quickly the scan ends.
        new Handler().postDelayed(() -> showScanResults(activeList), 3000);
    }

    @Override
    public void onBoostScanProgressUpdated(Context context, PhoneBoostItem info) {
        // Adds each app's memory as the scan reports it and shows the package name as progress.
        totalMemory += info.getAppMemory();
        packageNameText.setText(info.getPackageName());
    }

    @Override
    public void onBoostScanStarted(Context context) {
        // Resets the running sum so a new scan does not add to an earlier total.
        totalMemory = 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivChooseAll) {
            toggleSelectAll();
        } else if (id == R.id.btnOptimize) {
            startOptimization();
        }
    }

    /**
     * Shows the battery level clamped to 0..100; a missing extra reads as 0, and a raw 105 would
     * show as 100.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int levelPercent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            if (levelPercent > 100)
                levelPercent = 100;
            if (levelPercent < 0)
                levelPercent = 0;
            ((TextView) findViewById(R.id.tvBatteryPercentage)).setText(String.valueOf(levelPercent));
        }
    };

    @Override
    protected void onDestroy() {
        try {
            // Wrapped in try because the receiver is registered only on the scan path;
            // unregistering it after the star path throws IllegalArgumentException.
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Animator animator : runningAnimators) {
            animator.cancel();
        }
        runningAnimators.clear();
        // The listener is cleared before releaseResources drops the service reference.
        if (boostService != null) {
            boostService.setOnActionListener(null);
        }
        releaseResources();
        super.onDestroy();
    }

    /**
     * Takes a loaded native ad and inserts it only when ads are allowed, refreshing the result
     * list so the ad shows first.
     */
    public void showNativeAd(NativeAd ad) {
        if (!isPurchased && libraryLoaded) {
            if (listItems != null) {
                // The native ad goes in at position 0, which is why listItems holds Object rather
                // than FeatureItem.
                listItems.add(0, ad);
                resultAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Recounts checked rows and their memory after a single row changes and sets the header icon
     * to match. Example: 2 of 5 rows checked gives -1 and the partial icon. An empty list has
     * count equal to size, so it shows as all checked.
     */
    public void updateRowElement() {
        List<PhoneBoostItem> items = powerAdapter.getDataSet();
        totalMemory = 0;
        int count = 0;
        for (PhoneBoostItem item : items) {
            if (item.isChecked()) {
                count++;
                totalMemory += item.getAppMemory();
            }
        }
        if (count == items.size())
            updateCheckIcon(1);
        else if (count == 0)
            updateCheckIcon(0);
        else if (count < items.size())
            updateCheckIcon(-1);

        // Same rule as the toggle: the button needs a positive memory total, not just a checked
        // row.
        optimizeButton.setEnabled(totalMemory > 0);
    }
}
