/*
 * Runs the junk-clean screen: a scan, a category list to choose from, a cleaning animation, and a
 * results page with feature shortcuts. onCreate binds the views and starts the scan. The scan runs
 * as a chain: an optional cache-group scan (JunkScanTask), then CacheScanTask, then showResults.
 * Scan callbacks add to the size fields and post label updates through the shared handler. The
 * results page either shows the list, whose clean button starts the bubble animation, or shows a
 * star animation when nothing was found. Both paths end in showResultWithAd, which may show an
 * interstitial before the feature list appears.
 */
package com.tools.junkclean.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.service.NotificationBarService;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.google.android.gms.ads.nativead.NativeAd;
import com.tools.junkclean.utility.JunkPreference;
import com.tools.junkclean.view.CleanView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.JunkScanTask;
import unnamed.BoostTimestamps;
import unnamed.JunkScanCallback;
import unnamed.JunkCategory;
import unnamed.BaseActivity;
import unnamed.JunkItem;
import unnamed.CacheScanTask;
import unnamed.ResourceReleaser;
import unnamed.AdRowLoader;
import unnamed.FeatureItem;
import unnamed.DeviceUtils;
import unnamed.FeatureAdapter;
import unnamed.JunkCleanAdapter;
import unnamed.CacheScanCallback;
import unnamed.CacheCleaner;
import unnamed.AdManager;

public class JunkCleanActivity extends BaseActivity implements View.OnClickListener {

    public ImageView ivGroup1;
    public ImageView ivGroup2;
    public ImageView ivGroup3;
    public ImageView ivGroup4;
    public ProgressBar pbGroup1;
    public ProgressBar pbGroup2;
    public ProgressBar pbGroup3;
    public ProgressBar pbGroup4;

    public TextView tvTotalMemoryScan;
    public TextView tvTotalMemoryTypeScan;
    public TextView tvTotalMemory;
    public TextView tvTotalMemoryType;
    public TextView tvSelected;
    public Button btnClean;
    public RecyclerView recyclerView;
    /**
     * Gates the back key and the scanning button: while false they open the exit dialog instead of
     * leaving. It is set true by showResults when nothing was found, or by
     * updateNotificationService.
     */
    public boolean cleanFinished;
    public CleanView cleanView;
    public LinearLayout llScanning;
    public LinearLayout llMain;
    public LinearLayout llAnimation;
    public LinearLayout llStarAnimation;
    public TextView cleaned;
    public TextView tvProgress;
    public LinearLayout llResult;
    /**
     * Running sum of the four group sizes below, added to by every size callback. It feeds both
     * the scanning counter and the initial selection.
     */
    public long totalSize;
    public long cacheSize;
    public long downloadedSize;
    public long adSpamSize;
    public long obsoleteApkSize;
    public JunkCleanAdapter adapter;
    /**
     * Bytes the user has chosen to clean. updateSelectedSize writes it; startCleaning and
     * showCleanedResult read it for the animation and the freed-size label.
     */
    public long selectedSize;
    /**
     * The lists start empty so that, when the cache-group scan is skipped, showResults and
     * deleteSelectedJunk still get an empty cache list rather than null.
     */
    public List<JunkItem> cacheFiles = new ArrayList<>();
    public List<JunkItem> downloadedFiles = new ArrayList<>();
    public List<JunkItem> adSpamFiles = new ArrayList<>();
    public List<JunkItem> obsoleteApks = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so work posted here runs on the main looper.
     * onDestroy sets it to null, and every post site checks for null, so late scan callbacks and
     * delayed runnables do nothing after destruction.
     */
    public Handler handler = new Handler();
    public boolean adsAvailable = false;
    public RecyclerView rvResultsFeatures;
    public ArrayList<Object> list;
    public FeatureAdapter featureAdapter;
    public boolean isAppPurchased;
    /**
     * Holds the infinite star animators so onDestroy can cancel them; without this they would keep
     * running after the screen closes.
     */
    public final Set<Animator> animators = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean);
        JunkPreference.getInstance(getContext());

        // Ads are requested only for non-premium users who are online and for whom LibHelper.b()
        // returns true. adsAvailable then gates showResultWithAd and addNativeAd.
        isAppPurchased = App.updatePremiumActive();
        if (isAppPurchased==false) {
            if (DeviceUtils.isNetworkConnected(this) && LibHelper.b()) {
                adsAvailable = true;
                AdManager.getInstance().loadInterstitialAd(JunkCleanActivity.this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzQzMTkwMTM0NjEAVQBxqaK3fwAA"));
                AdManager.getInstance().loadNativeAd(JunkCleanActivity.this,LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzM0MDY3NzYyODQAVQCBqaK3fwAA"));
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The toolbar's up arrow is routed through onBackPressed, so it gets the same exit-dialog
        // check as the back key.
        toolbar.setNavigationOnClickListener(this::onNavigateUp);
        // Order matters here. The feature list must exist before a native ad can be inserted by
        // addNativeAd, and bindViews must run before startScanning, because the scan callbacks
        // write to tvProgress and the group icons.
        initFeatureList();
        bindViews();
        startScanning();
    }

    @Override
    public void onBackPressed() {
        try {
            // Before the scan or clean has been marked finished, leaving needs confirmation
            // through the dialog. Afterwards the default back handling runs and the activity is
            // finished explicitly.
            if (cleanFinished == false) {
                showExitDialog();
            } else {
                super.onBackPressed();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The clean button starts cleaning the current selection. The scanning-screen button only
        // offers to exit, and does nothing once cleanFinished is true.
        int id = v.getId();
        if (id == R.id.btnClean) {
            startCleaning();
        } else if (id == R.id.btnScanning) {
            if (cleanFinished == false) {
                showExitDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown stops the bubble animation, cancels the star animators and drops pending
        // handler work before the base class is destroyed, so no delayed runnable touches views
        // afterwards.
        if (cleanView != null) {
            cleanView.stopCleanAnimation();
        }
        for (Animator a : animators) {
            a.cancel();
        }
        animators.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        ResourceReleaser.release();
        super.onDestroy();
    }

    private void onNavigateUp(View view) {
        onBackPressed();
    }

    /**
     * Builds the shortcut entries shown on the results page. The adapter is created here but is
     * only attached to rvResultsFeatures in showJunkList, and addNativeAd may insert an ad at the
     * front of this list.
     */
    public final void initFeatureList() {
        rvResultsFeatures = findViewById(R.id.rvResult);
        list = new ArrayList<>();
        list.add(new FeatureItem(R.drawable.ic_process_manager, getString(R.string.process_manager), getString(R.string.manages_processes), getString(R.string.manage), 1));
        list.add(new FeatureItem(R.drawable.ic_battery_scroll, getString(R.string.battery_info), getString(R.string.get_battery_info), getString(R.string.view), 3));
        list.add(new FeatureItem(R.drawable.ic_phone_temperature, getString(R.string.temperature_check), getString(R.string.analyze_cpu_temp), getString(R.string.analyze), 4));
        list.add(new FeatureItem(R.drawable.ic_notification_scroll, getString(R.string.notification_cleaner), getString(R.string.clean_useless_notification), getString(R.string.clean), 5));
        featureAdapter = new FeatureAdapter(list, this);
    }

    public final void bindViews() {
        ivGroup1 = findViewById(R.id.ivGroup1);
        ivGroup2 = findViewById(R.id.ivGroup2);
        ivGroup3 = findViewById(R.id.ivGroup3);
        ivGroup4 = findViewById(R.id.ivGroup4);
        pbGroup1 = findViewById(R.id.pbGroup1);
        pbGroup2 = findViewById(R.id.pbGroup2);
        pbGroup3 = findViewById(R.id.pbGroup3);
        pbGroup4 = findViewById(R.id.pbGroup4);
        Button btnScanning = findViewById(R.id.btnScanning);
        btnScanning.setOnClickListener(this);
        cleanView = findViewById(R.id.clean_view);
        llScanning = findViewById(R.id.llScanning);
        llMain = findViewById(R.id.llMain);
        llAnimation = findViewById(R.id.llAnimation);
        llStarAnimation = findViewById(R.id.llStarAnimation);
        llResult = findViewById(R.id.llResult);
        tvTotalMemoryScan = findViewById(R.id.tvTotalMemoryScan);
        tvTotalMemoryTypeScan = findViewById(R.id.tvTotalMemoryTypeScan);
        tvProgress = findViewById(R.id.tvProgress);
        cleaned = findViewById(R.id.tvCleaned);
        tvTotalMemory = findViewById(R.id.tvTotalMemory);
        tvTotalMemoryType = findViewById(R.id.tvTotalMemoryType);
        tvSelected = findViewById(R.id.tvSelected);
        btnClean = findViewById(R.id.btnClean);
        btnClean.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
    }

    /**
     * Inflates a custom confirm/cancel layout into an AlertDialog with a transparent, untitled
     * window. Confirm finishes the activity; cancel or a tap outside only closes the dialog.
     */
    public final void showExitDialog() {
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = View.inflate(context, R.layout.dialog_on_exit, null);
        ((TextView) v.findViewById(R.id.tvMessage)).setText(getString(R.string.alert_on_back_junk));
        TextView tvConfirm = v.findViewById(R.id.tvConfirm);
        TextView tvCancel = v.findViewById(R.id.tvCancel);

        builder.setView(v);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        tvConfirm.setOnClickListener(v1 -> onExitConfirmed(dialog, v1));
        tvCancel.setOnClickListener(v12 -> dismissDialog(dialog, v12));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Finishes the activity first and then dismisses the dialog.
     */
    private void onExitConfirmed(AlertDialog dialog, View v) {
        finish();
        dialog.dismiss();
    }

    public static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Decides whether an interstitial is shown before the feature list. Purchasers, users without
     * loaded ads and offline users go straight to showJunkList.
     */
    public final void showResultWithAd() {
        if (isAppPurchased==false && adsAvailable == true && DeviceUtils.isNetworkConnected(this)) {
            // The stored count plus one is this showing's number, and it is saved on a worker
            // thread. Stored 0 gives 1, so an ad is shown. Stored 1 gives 2, so there is no ad.
            // Stored 2 gives 3, so an ad is shown. After that, ads appear at 6, 9 and so on.
            int showCount = JunkPreference.getInstance(getContext()).getIntValue(JunkPreference.KEY_AD_COUNT) + 1;
            new Thread(() -> saveShowCount(showCount )).start();
            if (showCount == 1 || showCount % 3 == 0) {//first and every third
                if (AdManager.getInstance().isInterstitialLoaded()) {
                    // The feature list is shown from the ad's callback rather than right away. If
                    // no interstitial is loaded yet, the list is shown at once so the page is
                    // never left empty.
                    AdManager.getInstance().showInterstitialAd(this, this::showJunkListAfterAd);
                } else {
                    showJunkList();
                }
            } else {
                showJunkList();
            }
        } else {
            showJunkList();
        }
    }

    private void showJunkListAfterAd() {
        showJunkList();
    }

    private void saveShowCount(int showCount) {
        JunkPreference.getInstance(getContext()).setIntValue(JunkPreference.KEY_AD_COUNT, showCount);
    }

    /**
     * Despite its name, this fills the results page's feature shortcuts, not the junk list. It
     * plays a bottom-up layout animation and then refreshes the adapter.
     */
    public final void showJunkList() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_down_to_up);
        rvResultsFeatures.setLayoutAnimation(controller);
        rvResultsFeatures.scheduleLayoutAnimation();
        rvResultsFeatures.setAdapter(featureAdapter);
        featureAdapter.refresh();
    }

    /**
     * Puts a loaded native ad at the top of the shortcut list. It is skipped for purchasers, when
     * ads were not requested, or before initFeatureList has built the list.
     */
    public void addNativeAd(NativeAd unifiedNativeAd) {
        if (isAppPurchased == false && adsAvailable) {
            if (list != null) {
                list.add(0, unifiedNativeAd);
                featureAdapter.refresh();
            }
        }
    }

    /**
     * Switches from the category list to the bubble animation sized by selectedSize. When the
     * animation reports completion, showCleanedResult shows the result page.
     */
    public final void startCleaning() {
        new AdRowLoader(adapter, getContext()).execute();

        llMain.setVisibility(View.GONE);
        llAnimation.setVisibility(View.VISIBLE);

        // The "cleaning junk" label is hidden 2.5 s into the 3 s animation. The runnable is
        // dropped if the activity is destroyed first.
        if (handler != null) {
            handler.postDelayed(this::hideCleaningLabel, 2500);
        }

        cleanView.setJunkSize(selectedSize);
        cleanView.setBubbleNum(30); //气泡的个数
        cleanView.setRate(1);
        try {
            cleanView.startCleanAnimation(3000, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The completion listener is attached after the animation has started. A start failure is
        // only logged, so the screen stays on the animation layout.
        cleanView.setOnCleanAnimationListener(this::showCleanedResult);
    }

    private void hideCleaningLabel() {
        TextView tvCleaning = findViewById(R.id.tvCleaningJunk);
        tvCleaning.setVisibility(View.GONE);
    }

    private void showCleanedResult() {
        llAnimation.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
        // Reports selectedSize, the amount chosen in the list, converted to a value plus a unit
        // suffix.
        StorageSize s = StorageUtil.convertStorageSize(selectedSize);
        cleaned.setText(getString(R.string.freed_memory, s.value + s.suffix));
        showResultWithAd();
    }

    /**
     * Reads the last clean time that recordCleanTime stores. A clean 10 minutes ago (600000 ms,
     * not over 900000) sends the scan straight to startCacheScan with no cache group. A clean 20
     * minutes ago runs both scans.
     */
    public final void startScanning() {
        long now = new Date().getTime();
        long lastCleanTime = JunkPreference.getInstance(getContext()).getLongValue(JunkPreference.KEY_TIME);
        // the cache group is scanned again only 15 minutes after the last clean
        boolean runAllGroups = now - lastCleanTime > 900000;
        startJunkScan(runAllGroups);
    }

    /**
     * Scans for ad spam, obsolete APKs and downloaded files. Each size callback adds to its group
     * total and to totalSize, and onScanFinished stores the lists and moves on to showResults.
     */
    public final void startCacheScan() {
        new CacheScanTask(new CacheScanCallback() {
            @Override
            public void onBegin() {
                // onBegin and onScanPath go through the handler so the progress label is changed
                // on the main looper.
                if (handler != null) {
                    handler.post(this::showScanStart);
                }
            }

            @Override
            public void onScanPath(String path) {
                if (handler != null) {
                    handler.post(() -> showScanPath(path));
                }
            }

            @Override
            public void onAdSpamSizeFound(long totalAdSpamSize) {
                adSpamSize += totalAdSpamSize;
                totalSize += totalAdSpamSize;
                updateScanProgress(totalSize);
            }

            @Override
            public void onDownloadedSizeFound(long size) {
                downloadedSize += size;
                totalSize += size;
                updateScanProgress(totalSize);
            }

            @Override
            public void onObsoleteApkSizeFound(long totalObsoleteApkSize) {
                obsoleteApkSize += totalObsoleteApkSize;
                totalSize += totalObsoleteApkSize;
                updateScanProgress(totalSize);
            }

            @Override
            public void onCancel() {
            }

            private void showScanStart() {
                tvProgress.setVisibility(View.VISIBLE);
                tvProgress.setText(getString(R.string.scanning_value, ""));
            }

            private void showScanPath(String path) {
                tvProgress.setText(getString(R.string.scanning_value, path));
            }

            @Override
            public void onScanFinished(List<JunkItem> adSpamFiles, List<JunkItem> obsoleteApks, List<JunkItem> downloadedFiles) {
                JunkCleanActivity.this.adSpamFiles = adSpamFiles;
                JunkCleanActivity.this.obsoleteApks = obsoleteApks;
                JunkCleanActivity.this.downloadedFiles = downloadedFiles;

                markGroup2Done();
                markGroup3Done();
                markGroup4Done();
                showResults();
            }
        }, getContext()).start();
    }

    /**
     * A zero total in all four groups means there is nothing to offer. In that case cleanFinished
     * is set, the star page is shown, and 3 s later the "phone is clean" result appears. Otherwise
     * the four categories are listed.
     */
    public final void showResults() {
        if (cacheSize == 0
                && downloadedSize == 0
                && adSpamSize == 0
                && obsoleteApkSize == 0) {
            cleanFinished = true;
            llScanning.setVisibility(View.GONE);
            llMain.setVisibility(View.GONE);
            llAnimation.setVisibility(View.GONE);
            llStarAnimation.setVisibility(View.VISIBLE);
            animateStars();
            if (handler != null) {
                handler.postDelayed(this::showCleanComplete, 3000);
            }
        } else {
            // Categories are built in a fixed order with ids 0 to 3 matching their positions:
            // cache, ad spam, obsolete APK, downloaded files. The cache category is empty when the
            // cache-group scan was skipped.
            JunkCategory cache = new JunkCategory(getContext().getString(R.string.cache_files),
                    cacheFiles, cacheSize, 0);
            JunkCategory adSpam = new JunkCategory(getContext().getString(R.string.ad_spam),
                    adSpamFiles, adSpamSize, 1);
            JunkCategory obsoleteApk = new JunkCategory(getContext().getString(R.string.obsolete_apk),
                    obsoleteApks, obsoleteApkSize, 2);
            JunkCategory downloadedFile = new JunkCategory(getContext().getString(R.string.downloaded_files),
                    downloadedFiles, downloadedSize, 3);
            List<JunkCategory> list = Arrays.asList(
                    cache,
                    adSpam,
                    obsoleteApk,
                    downloadedFile
            );
            adapter = new JunkCleanAdapter(list, getContext());
            // The list views are set up through runOnUiThread.
            runOnUiThread(this::showResultList);
        }
    }

    public final void animateStars() {
        ImageView starOne = findViewById(R.id.starOne);
        ImageView starTwo = findViewById(R.id.starTwo);
        ImageView starThree = findViewById(R.id.starThree);
        ObjectAnimator starAnim1 = createPulseAnimator(starOne, 1000);
        ObjectAnimator starAnim2 = createPulseAnimator(starTwo, 900);
        ObjectAnimator starAnim3 = createPulseAnimator(starThree, 800);
        starAnim1.start();
        starAnim2.start();
        starAnim3.start();
    }

    /**
     * Fades a view's alpha from 0 to 1 and restarts forever. The three stars use 1000, 900 and 800
     * ms so they drift out of step. Each animator is registered in animators so onDestroy can
     * cancel it.
     */
    public final ObjectAnimator createPulseAnimator(View view, long dur) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        anim.setDuration(dur);
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        animators.add(anim);
        return anim;
    }

    /**
     * End of the nothing-found path: it replaces the stars with the result page and then runs the
     * same ad decision as after a real clean.
     */
    private void showCleanComplete() {
        llStarAnimation.setVisibility(View.GONE);
        llMain.setVisibility(View.GONE);
        llAnimation.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
        cleaned.setText(getString(R.string.phone_is_clean));
        showResultWithAd();
    }

    /**
     * When runAllGroups is true, the cache-group scan runs first and its onScanFinished chains
     * into startCacheScan. When false, only startCacheScan runs, so pbGroup1 is never swapped for
     * its check icon.
     */
    public final void startJunkScan(boolean runAllGroups) {
        if (runAllGroups) {
            new JunkScanTask(new JunkScanCallback() {
                @Override
                public void onBegin() {
                    tvProgress.setVisibility(View.VISIBLE);
                    tvProgress.setText(getString(R.string.scanning_value, ""));
                }

                @Override
                public void onScanPath(String path) {
                    if (handler != null) {
                        handler.post(() -> showScanPath(path));
                    }
                }

                @Override
                public void onScanFinished(List<JunkItem> cacheFiles) {
                    // Stores the cache items that deleteSelectedJunk later walks, marks group 1
                    // done, and only then starts the second scan, so the two tasks run one after
                    // the other.
                    JunkCleanActivity.this.cacheFiles = cacheFiles;
                    markGroup1Done();
                    startCacheScan();
                }

                @Override
                public void onCacheSizeFound(long totalCacheSize) {
                    cacheSize += totalCacheSize;
                    totalSize += totalCacheSize;
                    updateScanProgress(totalSize);
                }

                @Override
                public void onCancel() {
                }

                private void showScanPath(String path) {
                    tvProgress.setText(getString(R.string.scanning_value, path));
                }
            }, getContext()).start();
        } else {
            startCacheScan();
        }
    }

    /**
     * Fills the list page. Everything scanned starts out selected, since the selection is set to
     * totalSize, so the clean button is enabled whenever something was found.
     */
    private void showResultList() {
        updateTotalSize(totalSize);
        updateSelectedSize(totalSize);
        llScanning.setVisibility(View.GONE);
        llMain.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Group 3 is the downloaded-files category in the order showResults builds. It is expanded
        // when the list first appears unless it is already open.
        if (!adapter.isGroupExpanded(3)) {
            adapter.onGroupClick(3);
        }
    }

    /**
     * Formats the running total for the scanning-screen counter. The text is set on the handler's
     * thread, so size callbacks may call this from any thread.
     */
    public void updateScanProgress(long junkSize) {
        StorageSize s = StorageUtil.convertStorageSize(junkSize);
        if (handler != null) {
            handler.post(() -> updateScanTotal(s));
        }
    }

    public void updateTotalSize(long totalJunkSize) {
        StorageSize s = StorageUtil.convertStorageSize(totalJunkSize);
        if (handler != null) {
            handler.post(() -> updateCleanTotal(s));
        }
    }

    private void updateScanTotal(StorageSize s) {
        tvTotalMemoryScan.setText(String.valueOf(s.value));
        tvTotalMemoryTypeScan.setText(s.suffix);
    }

    private void updateCleanTotal(StorageSize s) {
        tvTotalMemory.setText(String.valueOf(s.value));
        tvTotalMemoryType.setText(s.suffix);
    }

    /**
     * Stores the new selection and relabels both the summary text and the clean button. The button
     * is disabled when the converted value is not positive, so cleaning cannot start with nothing
     * chosen.
     */
    public void updateSelectedSize(long newSelectedSize) {
        selectedSize = newSelectedSize;
        StorageSize s = StorageUtil.convertStorageSize(newSelectedSize);
        tvSelected.setText(getString(R.string.selected, s.value + s.suffix));
        btnClean.setText(getString(R.string.cleann, s.value + s.suffix));
        if (s.value <= 0) {
            btnClean.setEnabled(false);
        } else {
            btnClean.setEnabled(true);
        }
    }

    /**
     * Each markGroup method swaps a group's progress spinner for its done icon.
     */
    public final void markGroup1Done() {
        pbGroup1.setVisibility(View.GONE);
        ivGroup1.setVisibility(View.VISIBLE);
    }

    public final void markGroup2Done() {
        pbGroup2.setVisibility(View.GONE);
        ivGroup2.setVisibility(View.VISIBLE);
    }

    public final void markGroup3Done() {
        pbGroup3.setVisibility(View.GONE);
        ivGroup3.setVisibility(View.VISIBLE);
    }

    public final void markGroup4Done() {
        pbGroup4.setVisibility(View.GONE);
        ivGroup4.setVisibility(View.VISIBLE);
    }

    /**
     * Only the cache group is handled here. Each excluded item's package name is collected and the
     * list goes to CacheCleaner. The clean time is recorded in every case, which makes
     * startScanning skip the cache group for the next 15 minutes.
     */
    public void deleteSelectedJunk() {
        try {
            List<String> filesToDelete = new ArrayList<>();
            // CacheCleaner keeps the caches of the packages it is given, so the cache-group
            // items the user unchecked are collected. Without a listed cache group (scanned
            // less than 15 minutes after a clean) no cache is cleaned.
            if (cacheFiles.size() > 0) {
                for (JunkItem item : cacheFiles) {
                    if (item.isExcluded()) {
                        String path = item.getPackageName();
                        filesToDelete.add(path);
                    }
                }
                CacheCleaner cacheCleaner = new CacheCleaner();
                cacheCleaner.cleanCache(filesToDelete, this);
            }
            // The preference writes run off the calling thread.
            new Thread(this::recordCleanTime).start();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes two timestamps, taken from separate Date calls: KEY_TIME, which startScanning reads,
     * and the last clean time kept by BoostTimestamps.
     */
    private void recordCleanTime() {
        JunkPreference.getInstance(getContext()).setLongValue(JunkPreference.KEY_TIME, new Date().getTime());
        BoostTimestamps.getInstance(getContext()).setLastCleanTime(new Date().getTime());
    }

    /**
     * Sets cleanFinished and clears the shared needs-update flag when App holds shared state. It
     * then sends the update action to NotificationBarService through
     * ContextCompat.startForegroundService, which uses startForegroundService on newer Android
     * versions and startService on older ones.
     */
    public void updateNotificationService(boolean cleanFinished) {
        this.cleanFinished = cleanFinished;
        if (App.getSharedState() != null) {
            App.getSharedState().setNeedsUpdate(false);
        }
        Intent broadcast = new Intent(this, NotificationBarService.class);
        broadcast.setAction("arytan.action.update");
        ContextCompat.startForegroundService(this, broadcast);
    }

    /**
     * The activity itself serves as the context for preferences, dialogs, adapters and scan tasks.
     */
    public final Context getContext() {
        return this;
    }
}
