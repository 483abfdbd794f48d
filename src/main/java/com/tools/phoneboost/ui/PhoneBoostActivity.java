/*
 * Runs a RAM boost screen. On create it either binds BoostService to scan running processes, or,
 * if the last boost was under five minutes ago, plays a star animation and then shows the optimal
 * result. Scan callbacks from the service fill a checkable list. The select-all icon and the boost
 * button follow the shared checkState (1 all, 0 none, -1 partial) and the selectedMemory total.
 * Boosting asks the service to kill the checked processes and saves the boost time. The service's
 * clean callbacks then drive a rocket animation that reveals the result layout. Every path to the
 * result layout goes through showInterstitialOrResult, which may show an interstitial before
 * attaching the feature list.
 */
package com.tools.phoneboost.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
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
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.preference.NotificationPreference;
import com.galroro.fourgbrammemorybooster.preference.SettingsPreference;
import com.galroro.fourgbrammemorybooster.service.BoostService;
import com.galroro.fourgbrammemorybooster.service.NotificationBarService;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.google.android.gms.ads.nativead.NativeAd;
import com.ripple.pulse.RipplePulseLayout;
import com.tools.phoneboost.adapter.PhoneBoostAdapter;
import com.tools.phoneboost.bean.PhoneBoostItem;
import com.tools.phoneboost.utility.BoostPreference;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AdManager;
import unnamed.FeatureAdapter;
import unnamed.FeatureItem;

/**
 * Receives scan and clean progress from BoostService and clicks from the select-all icon and the
 * boost button, the two views wired in bindViews.
 */
public class PhoneBoostActivity extends AppCompatActivity
        implements BoostService.OnProcessActionListener, View.OnClickListener {

    /**
     * Set from bindService's return value and again on connect. releaseResources unbinds only
     * while this is true, then clears it, so the second release on back-then-destroy does not
     * unbind again.
     */
    private boolean serviceBound = false;
    /**
     * Null until onServiceConnected, and again after releaseResources or a disconnect. startBoost
     * skips the process kill while it is null.
     */
    private BoostService boostService;
    private RecyclerView recyclerView;
    private TextView totalAppsText, memoryPercentageText, memoryUsedText, cleanedText;

    private LinearLayout scanningLayout, mainLayout, animationLayout, starAnimationLayout, resultLayout;
    private RecyclerView resultRecyclerView;

    /**
     * Element type is Object because this holds the four FeatureItems from buildResultItems plus
     * any NativeAd that showNativeAd inserts at the front.
     */
    public final ArrayList<Object> mRecyclerViewItems = new ArrayList<>();
    public FeatureAdapter recyclerViewAdapter;
    private View rocketView;

    private Button boostButton;
    /**
     * 1 means all items checked, 0 none, -1 some. updateSelectAllIcon writes it, and
     * toggleSelectAll reads it to pick the direction.
     */
    private int checkState;
    private ImageView chooseAllImage;
    /**
     * Sum of getAppMemory over the checked items. The scan callbacks reset and accumulate it,
     * selection changes recompute it, and startRocketAnimation reports it as the freed amount.
     */
    private long selectedMemory;
    private PhoneBoostAdapter phoneBoostAdapter;
    private RipplePulseLayout ripplePulseLayout;
    private boolean isPurchased = false;
    /**
     * Stays false when the user has purchased or the network was unavailable at creation, and that
     * skips every later ad path.
     */
    private boolean libraryLoaded = false;
    /**
     * Every blink animator is recorded here so onDestroy can cancel these infinitely repeating
     * animations.
     */
    private final Set<Animator> animators = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phoneboost);
        BoostPreference boostPreference = BoostPreference.getInstance(getActivityContext());

        isPurchased = App.getIsPurchased();
        // Ads are requested only for unpurchased users with a network at creation time. Otherwise
        // libraryLoaded keeps its false default.
        if (isPurchased == false)
        {
            if (Utility.isNetworkAvailable(PhoneBoostActivity.this))
            {
                libraryLoaded = LibHelper.b();
                if (libraryLoaded == true)
                {
                    AdManager.getInstance().loadInterstitialAd(PhoneBoostActivity.this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzI3MDIzNzk0NjAAVQChraK3fwAA"));
                    AdManager.getInstance().loadNativeAd(PhoneBoostActivity.this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzIzMzE1MjE4NTUAVQDxqaK3fwAA"));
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

        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        // Built before any ad can arrive, so recyclerViewAdapter is non-null when showNativeAd
        // notifies it.
        buildResultItems();
        // Must run before the branch below, which writes to memoryPercentageText and toggles the
        // layouts.
        bindViews();

        long currentTime = new Date().getTime();
        long timeDifference = currentTime - boostPreference.getBoostTime();

        // 5 * 60 * 1000 is 300000 ms. A boost 2 minutes ago gives a difference of 120000, which is
        // not above the limit, so the else branch shows the optimal result instead of scanning.
        if (timeDifference > 5 * 60 * 1000) {
            serviceBound = this.bindService(new Intent(this, BoostService.class),
                    serviceConnection, BIND_AUTO_CREATE);
            long availableMemory = Utility.getAvailRAMMemory(this);

            long totalMemory = Utility.getTotalRAMMemory(this);
            long usedMemory = totalMemory - availableMemory;
            // The double cast avoids integer division. With 4,000,000,000 bytes total and
            // 1,000,000,000 available, used is 3,000,000,000 and the result is 75.0; as long
            // division it would be 0.
            final double memoryPercentage = ((usedMemory / (double) totalMemory) * 100);
            memoryPercentageText.setText(Utility.getSingleDigitValue(memoryPercentage));

            String tempMemoryString =
                    StorageUtil.convertStorage(usedMemory) +
                            "/" +
                            StorageUtil.convertStorage(totalMemory);
            memoryUsedText.setText(tempMemoryString);

        } else {
            scanningLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            animationLayout.setVisibility(View.GONE);
            starAnimationLayout.setVisibility(View.VISIBLE);

            animateUpperStars();

            // Keeps the star animation on screen for 3 s. The Handler is created in onCreate, so
            // the callback runs on the main thread.
            new Handler().postDelayed(() -> showOptimalResult(), 3000);
        }
    }

    /**
     * Each call inserts another ad at index 0, above the feature items. It does nothing for
     * purchased users or when ads were not set up.
     */
    public void showNativeAd(NativeAd nativeAd)
    {
        if (isPurchased == false && libraryLoaded == true)
        {
            if (mRecyclerViewItems != null)
            {
                mRecyclerViewItems.add(0, nativeAd);
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    private void onNavigationClicked(View view) {
        this.onBackPressed();
    }

    /**
     * Recounts the checked items and their memory. With 3 items and 1 checked at 120 MB, the state
     * becomes -1 and the button is enabled. With an empty list, 0 equals the size, so the first
     * branch marks it all-selected.
     */
    public void updateRowElement() {
        int selectedItems = 0;
        List<PhoneBoostItem> phoneBoostItems = phoneBoostAdapter.getDataSet();
        selectedMemory = 0;

        for (PhoneBoostItem object : phoneBoostItems) {
            if (object.isChecked()) {
                selectedItems++;
                selectedMemory += object.getAppMemory();
            }
        }
        if (selectedItems == phoneBoostItems.size()) {
            updateSelectAllIcon(1);
        } else if (selectedItems == 0) {
            updateSelectAllIcon(0);
        } else if (selectedItems < phoneBoostItems.size()) {
            updateSelectAllIcon(-1);
        }

        // The button is enabled only when the checked items add up to more than zero bytes, so
        // selected items reporting 0 memory still leave it disabled.
        boostButton.setEnabled(selectedMemory > 0);
    }

    /**
     * From the all state (1) it unchecks everything. From 0 or -1 it checks everything and sums
     * the memory, so a partial selection becomes a full one. Resetting selectedMemory first leaves
     * it 0 after an uncheck, which disables the button.
     */
    private void toggleSelectAll() {
        List<PhoneBoostItem> phoneBoostItems = phoneBoostAdapter.getDataSet();
        selectedMemory = 0;

        if (phoneBoostItems != null) {
            if (checkState == 1) {
                checkState = 0;
                for (int i = 0; i < phoneBoostItems.size(); i++) {
                    phoneBoostItems.get(i).setChecked(false);
                }
            } else if (checkState == 0 || checkState == -1) {
                checkState = 1;
                for (int i = 0; i < phoneBoostItems.size(); i++) {
                    phoneBoostItems.get(i).setChecked(true);
                    selectedMemory += phoneBoostItems.get(i).getAppMemory();
                }
            }
            phoneBoostAdapter.notifyDataSetChanged();
            updateSelectAllIcon(checkState);
            boostButton.setEnabled(selectedMemory > 0);
        }
    }

    /**
     * Stores the state even if it is not 1, 0 or -1; in that case the icon is left unchanged.
     */
    private void updateSelectAllIcon(int state) {
        if (state == 1) {
            chooseAllImage.setImageResource(R.drawable.ic_checkbox_check);
        } else if (state == 0) {
            chooseAllImage.setImageResource(R.drawable.ic_checkbox_uncheck);
        } else if (state == -1) {
            chooseAllImage.setImageResource(R.drawable.ic_checkbox_intermediate);
        }
        checkState = state;
    }

    /**
     * Durations of 1000, 900 and 800 ms keep the three stars blinking out of step. Each animator
     * is registered through createBlinkAnimator.
     */
    private void animateUpperStars() {
        ImageView starOne = findViewById(R.id.starOne);
        ImageView starTwo = findViewById(R.id.starTwo);
        ImageView starThree = findViewById(R.id.starThree);
        createBlinkAnimator(starOne, 1000).start();
        createBlinkAnimator(starTwo, 900).start();
        createBlinkAnimator(starThree, 800).start();
    }

    /**
     * Used during the boost animation started by startBoost, with the same staggered timings as
     * the upper stars.
     */
    private void animateLowerStars() {
        ImageView starFour = findViewById(R.id.starFour);
        ImageView starFive = findViewById(R.id.starFive);
        ImageView starSix = findViewById(R.id.starSix);
        createBlinkAnimator(starFour, 1000).start();
        createBlinkAnimator(starFive, 900).start();
        createBlinkAnimator(starSix, 800).start();
    }

    private void bindViews() {
        totalAppsText = findViewById(R.id.tvTotalApps);
        memoryPercentageText = findViewById(R.id.tvMemoryPercentage);
        memoryUsedText = findViewById(R.id.tvMemoryUsed);
        cleanedText = findViewById(R.id.tvCleaned);
        scanningLayout = findViewById(R.id.llScanning);
        mainLayout = findViewById(R.id.llMain);
        animationLayout = findViewById(R.id.llAnimation);
        starAnimationLayout = findViewById(R.id.llStarAnimation);
        resultLayout = findViewById(R.id.llResult);
        recyclerView = findViewById(R.id.recyclerView);
        ripplePulseLayout = findViewById(R.id.rippleAnimation);
        rocketView = findViewById(R.id.ivRocket);
        boostButton = findViewById(R.id.btnBoost);
        boostButton.setOnClickListener(this);
        chooseAllImage = findViewById(R.id.ivChooseAll);
        chooseAllImage.setOnClickListener(this);
    }

    /**
     * The null check matters because releaseResources clears rocketView while the ValueAnimator
     * may still deliver updates.
     */
    private void updateRocketPosition(ValueAnimator animation) {
        final int animatedValue = (int) animation.getAnimatedValue();
        if (rocketView != null) {
            rocketView.setTranslationY(animatedValue);
        }
    }

    /**
     * A null list is ignored. An empty list goes straight to the optimal result. A non-empty list
     * is shown with the icon and button set as all-selected, which matches selectedMemory summed
     * over every scanned item by the progress callbacks.
     */
    private void showScanResult(List<PhoneBoostItem> phoneBoostItems) {
        if (phoneBoostItems != null) {
            if (phoneBoostItems.size() == 0) {
                scanningLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                cleanedText.setText(getString(R.string.phone_is_in_optimal));
                showInterstitialOrResult();
            } else if (phoneBoostItems.size() > 0) {
                scanningLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                updateSelectAllIcon(1);
                boostButton.setEnabled(true);

                // A fresh adapter is made per scan result. updateRowElement, toggleSelectAll and
                // startBoost read it, so they depend on this having run.
                phoneBoostAdapter = new PhoneBoostAdapter(this, phoneBoostItems);

                LayoutAnimationController animationController =
                        AnimationUtils.loadLayoutAnimation(this,
                                R.anim.layout_animation_from_right);
                recyclerView.setLayoutAnimation(animationController);
                // The layout animation is scheduled before setAdapter so the rows slide in on
                // their first layout.
                recyclerView.scheduleLayoutAnimation();

                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);

                recyclerView.setAdapter(phoneBoostAdapter);

                int totalRunningPackages = phoneBoostAdapter.getItemCount();
                totalAppsText.setText(String.valueOf(totalRunningPackages));
            }
        }
    }

    /**
     * Reached from the recent-boost branch, so the star layout is hidden here along with the
     * others.
     */
    private void showOptimalResult() {
        starAnimationLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        animationLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        cleanedText.setText(getString(R.string.phone_is_in_optimal));
        showInterstitialOrResult();
    }

    private void startRocketAnimation() {

        // Moves the rocket 450 pixels up over 1 s. The 0.5 factor gives a gentle ease-in.
        ValueAnimator animator = ValueAnimator.ofInt(0, -450);
        animator.setInterpolator(new AccelerateInterpolator(0.5f));
        animator.setDuration(1000);
        animator.addUpdateListener(this::updateRocketPosition);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                if (ripplePulseLayout != null) {
                    ripplePulseLayout.stopRippleAnimation();
                }
                animationLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);

                // selectedMemory still holds the total checked at boost time, and that total is
                // reported as freed.
                StorageSize memory = StorageUtil.convertStorageSize(selectedMemory);
                cleanedText.setText(getString(R.string.freed_memory, memory.value + memory.suffix));
                showInterstitialOrResult();
            }
        });
        animator.start();
    }

    /**
     * Increments a stored counter only when ads apply and the network is up. An interstitial is
     * offered on the 1st call and on every multiple of 3 (1, 3, 6, 9…); calls 2, 4 and 5 go
     * straight to the list. If no interstitial is loaded, the list is shown at once; otherwise it
     * waits for onInterstitialClosed.
     */
    private void showInterstitialOrResult()
    {
        if (isPurchased == false && libraryLoaded == true)
        {
            if (Utility.isNetworkAvailable(PhoneBoostActivity.this))
            {
                BoostPreference lockPreference = BoostPreference.getInstance(getActivityContext());
                int count = lockPreference.getAdCounts();
                count += 1;

                int c = count;
                // c is an effectively final copy for the lambda, because count is reassigned
                // above. The preference write happens off the main thread.
                new Thread(() -> saveAdCount(c)).start();
                if (count == 1 || (count % 3 == 0))
                {
                    if (AdManager.getInstance().isInterstitialLoaded() == true)
                    {
                        AdManager.getInstance().showInterstitialAd(this, this::onInterstitialClosed);
                    }
                    else
                    {
                        showResultList();
                    }
                }
                else
                {
                    showResultList();
                }
            }
            else
            {
                showResultList();
            }
        }
        else
        {
            showResultList();
        }
    }
    private void saveAdCount(int c)
    {
        BoostPreference.getInstance(getActivityContext()).setAdCounts(c);
    }

    private void onInterstitialClosed()
    {
        showResultList();
    }

    /**
     * With no scanned items the screen just closes. Otherwise it starts the boost visuals, asks
     * the service to kill the checked processes, saves the boost time in the background, and, if
     * the notification-bar setting is on, tells NotificationBarService to update. The rocket
     * flight follows from the service's clean callbacks.
     */
    private void startBoost() {
        if (phoneBoostAdapter.getItemCount() == 0) {
            this.finish();
        } else {
            animateLowerStars();
            animationLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            if (phoneBoostAdapter != null && boostService != null) {
                boostService.killAllProcess(phoneBoostAdapter.getDataSet());
            }
            new Thread( () -> saveBoostTime()).start();
            SettingsPreference preference =
                    SettingsPreference.getInstance(getActivityContext());
            if (preference.getNotificationBar()) {
                Intent intent = new Intent(this, NotificationBarService.class);
                intent.setAction("arytan.action.update");
                // On API 26 and above the platform restricts background service starts, so
                // startForegroundService is used there.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        }
    }

    /**
     * The BoostPreference time is the value onCreate compares against five minutes. The two
     * timestamps come from separate Date calls and can differ by a few milliseconds.
     */
    private void saveBoostTime()
    {
        BoostPreference boostPreference = BoostPreference.getInstance(getActivityContext());
        boostPreference.setBoostTime(new Date().getTime());
        NotificationPreference notificationPreference
                = NotificationPreference.getInstance(getActivityContext());
        notificationPreference.setBoostTime(new Date().getTime());
    }

    /**
     * The adapter is created here but not attached to resultRecyclerView until showResultList, so
     * the feature list stays empty until a result is reached.
     */
    private void buildResultItems() {
        resultRecyclerView = findViewById(R.id.rvResult);
        mRecyclerViewItems.add(new FeatureItem(
                R.drawable.ic_junk_scroll,
                getString(R.string.junk_clean),
                getString(R.string.make_more_space),
                getString(R.string.clean),
                2
        ));

        mRecyclerViewItems.add(new FeatureItem(
                R.drawable.ic_battery_scroll,
                getString(R.string.power_saving),
                getString(R.string.optimize_battery_power),
                getString(R.string.save),
                3
        ));

        mRecyclerViewItems.add(new FeatureItem(
                R.drawable.ic_phone_cooler,
                getString(R.string.phone_cooler),
                getString(R.string.analyze_cpu_temp),
                getString(R.string.cool),
                4
        ));

        mRecyclerViewItems.add(new FeatureItem(
                R.drawable.ic_notification_scroll,
                getString(R.string.notification_cleaner),
                getString(R.string.clean_useless_notification),
                getString(R.string.clean),
                5
        ));

        recyclerViewAdapter = new FeatureAdapter(
                mRecyclerViewItems, this);
    }

    /**
     * The animation is scheduled before the adapter is attached so the cards rise in as they are
     * laid out. The final notify also picks up any native ad inserted earlier.
     */
    private void showResultList() {
        LayoutAnimationController animationController =
                AnimationUtils.loadLayoutAnimation(this,
                        R.anim.layout_animation_down_to_up);
        resultRecyclerView.setLayoutAnimation(animationController);
        resultRecyclerView.scheduleLayoutAnimation();
        resultRecyclerView.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Safe to call twice, because each step checks and clears its own state. unbindService throws
     * IllegalArgumentException for a connection that is not registered, and that exception is
     * caught here. Clearing rocketView and ripplePulseLayout makes late animator callbacks see
     * null.
     */
    private void releaseResources() {
        if (serviceBound) {
            try {
                this.unbindService(serviceConnection);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            serviceBound = false;
        }
        if (rocketView != null) {
            rocketView = null;
        }
        if (boostService != null) {
            boostService = null;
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
            releaseResources();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The blink animators repeat forever and hold their views, so they are cancelled before
        // the views go away.
        for (Animator animator : animators) {
            animator.cancel();
        }
        animators.clear();
        releaseResources();
        super.onDestroy();
    }

    /**
     * On connect, the activity registers as the listener and immediately starts the scan, which
     * leads to the onBoostScan callbacks below.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BoostService.ProcessServiceBinder binder = (BoostService.ProcessServiceBinder) service;
            boostService = binder.getService();
            boostService.setOnActionListener(PhoneBoostActivity.this);
            boostService.scanRunProcess();
            // serviceBound is also set when bindService succeeds, so leaving before the connection
            // arrives still unbinds in releaseResources.
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            boostService.setOnActionListener(null);
            boostService = null;
        }
    };

    /**
     * Together with the progress callback, this leaves selectedMemory equal to the total over all
     * scanned items, matching the all-selected state that showScanResult displays.
     */
    @Override
    public void onBoostScanStarted(Context context) {
        selectedMemory = 0;
    }

    @Override
    public void onBoostScanProgressUpdated(Context context, PhoneBoostItem entry) {
        selectedMemory += entry.getAppMemory();
    }

    @Override
    public void onBoostScanCompleted(Context context, List<PhoneBoostItem> list) {
        // Keeps the scanning view up for 3 s before the list appears. The Handler uses the looper
        // of whichever thread delivers this callback.
        new Handler().postDelayed(() -> showScanResult(list), 3000);
    }

    @Override
    public void onBoostCleanStarted(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The cast requires the rocket's background to be an AnimationDrawable. This starts only
        // the frame animation and the ripple; the upward flight waits for onBoostCleanCompleted.
        AnimationDrawable animationDrawable = (AnimationDrawable) rocketView.getBackground();
        animationDrawable.start();
        ripplePulseLayout.startRippleAnimation();
    }

    @Override
    public void onBoostCleanCompleted(Context context, boolean boostCompleted) {
        // Launches the rocket 1.5 s after cleaning ends. The boostCompleted flag is not consulted,
        // so the same result is shown either way.
        new Handler().postDelayed(() -> startRocketAnimation(), 1500);
    }

    /**
     * Fades from invisible to opaque and restarts forever. It is added to animators before
     * returning, so callers only need to start it.
     */
    private ObjectAnimator createBlinkAnimator(View target, long duration) {
        final ObjectAnimator animator =
                ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animators.add(animator);

        return animator;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ivChooseAll) {
            toggleSelectAll();
        } else if (viewId == R.id.btnBoost) {
            startBoost();
        }
    }

    /**
     * Returns the activity itself, used as the Context for the preference singletons.
     */
    private Context getActivityContext() {
        return this;
    }
}
