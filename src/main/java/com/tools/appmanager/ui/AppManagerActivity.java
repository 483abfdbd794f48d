/*
 * Lists installed apps that pass DeviceUtils.isNonSystemApp with their APK sizes, lets the user
 * tick them, sort them by name or size, and uninstall the ticked ones one at a time through the
 * system delete screen. onCreate binds the views and calls loadApps, which scans packages on an IO
 * thread and then, on the main thread, attaches the adapter and shows the header and menu.
 * updateSelection recomputes the tri-state header box, the uninstall button label and the shared
 * totalAppSize from the adapter's items. Uninstalling works as a queue: the button fills
 * mUninstallList, startNextUninstall opens one delete screen, and onActivityResult updates the
 * list and opens the next.
 */
package com.tools.appmanager.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import unnamed.AdCounter;
import unnamed.AdManager;
import com.tools.appmanager.adapter.AppManagerAdapter;
import com.tools.appmanager.bean.AppListItem;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import unnamed.BaseActivity;
import androidx.appcompat.app.ActionBar;
import io.reactivex.rxjava3.core.ObservableEmitter;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import io.reactivex.rxjava3.core.Observable;
import unnamed.ResourceReleaser;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.DeviceUtils;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;

public class AppManagerActivity extends BaseActivity {
    /**
     * Tags the delete-screen launch so onActivityResult can tell its result apart from other
     * requests.
     */
    private static final int REQUEST_CODE_UNINSTALL = 101;

    // Selection states of the header check box
    private static final int GROUP_CHECKED = 1;
    private static final int GROUP_UNCHECKED = 0;
    private static final int GROUP_INTERMEDIATE = -1;

    /**
     * Read once in onCreate; when true, onCreate skips the interstitial setup and maybeShowAd
     * shows nothing.
     */
    public boolean isPremiumUser;
    /**
     * Stays false unless onCreate finds the user non-premium and online and the helper call
     * returns true.
     */
    public boolean isAdsEnabled = false;
    /**
     * Set by the first uninstall click and cleared in onResume; while true, clicks reuse the
     * existing queue instead of rebuilding it.
     */
    public boolean isSelectionInProgress = false;
    public AppManagerAdapter appAdapter;
    /**
     * Reused across loop iterations in loadInstalledApps rather than declared per package.
     */
    public ApplicationInfo applicationInfo;
    /**
     * The app whose delete screen is open; onActivityResult checks whether it is still installed.
     */
    public AppListItem pendingAppInfo;
    public Button uninstallButton;
    public File apkFile;
    public ImageView groupCheckBoxImageView;
    /**
     * Holds GROUP_CHECKED, GROUP_UNCHECKED or GROUP_INTERMEDIATE, and decides which way the next
     * header tap goes.
     */
    public int groupState;
    public List<AppListItem> mInstalledAppList;
    /**
     * Front-consumed queue: each startNextUninstall call removes index 0.
     */
    public List<AppListItem> mUninstallList;
    public LinearLayout progressLayout;
    public MenuItem settingMenuItem;
    public RecyclerView appRecyclerView;
    public RelativeLayout uninstallInfoLayout;
    public TextView groupUninstallSize;
    public TextView installedApp;
    public TextView noAppsTextView;
    /**
     * Sum of APK file lengths in bytes; loadInstalledApps adds to it, and updateSelection resets
     * and recomputes it from the adapter's items.
     */
    public long totalAppSize;

    // Nothing needs to happen once the ad is closed
    public static void triggerAdDismissed() {
    }

    /**
     * Uses String.compareTo, so the order is by char value and case-sensitive: "Zoom" sorts before
     * "alarm".
     */
    public static int compareAppInfosByName(AppListItem firstAppInfo, AppListItem secondAppInfo) {
        return firstAppInfo.getAppName().compareTo(secondAppInfo.getAppName());
    }

    /**
     * Orders larger apps first. For sizes 300 and 100 with first=100 the result is positive, so
     * 100 sorts after 300.
     */
    public static int compareAppInfosBySize(AppListItem firstAppInfo, AppListItem secondAppInfo) {
        return Long.compare(secondAppInfo.getAppMemory(), firstAppInfo.getAppMemory());
    }

    /**
     * Runs on the IO thread; it builds a fresh list and adapter, emits one true and then
     * completes, and each step first checks whether the subscription was disposed, so an abandoned
     * scan stops early and emits nothing.
     */
    private void loadInstalledApps(ObservableEmitter<Boolean> emitter) {
        if (!emitter.isDisposed()) {
            mInstalledAppList = new ArrayList<AppListItem>();
            PackageManager packageManager = getPackageManager();
            List<PackageInfo> installedPackages = getPackageManager().getInstalledPackages(0);
            for (PackageInfo packageInfo : installedPackages) {
                if (emitter.isDisposed()) {
                    break;
                }
                // Skips empty names and this app's own package, so the manager never lists itself.
                if (packageInfo == null || packageInfo.packageName.equals("")) {
                    continue;
                }
                if (packageInfo.packageName == null || packageInfo.packageName.equals(getPackageName())) {
                    continue;
                }
                // If the lookup fails, the value from the previous package stays in the field.
                try {
                    applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (applicationInfo != null) {
                    if (!DeviceUtils.isNonSystemApp(applicationInfo)) {
                        continue;
                    }
                    // The size shown is the file length of the public APK only, in bytes.
                    apkFile = new File(applicationInfo.publicSourceDir);
                    AppListItem app_info = new AppListItem(
                            applicationInfo.loadLabel(getPackageManager()).toString(),
                            packageInfo.packageName, apkFile.length(), applicationInfo.loadIcon(getPackageManager()));
                    mInstalledAppList.add(app_info);
                    totalAppSize += apkFile.length();
                }
            }
            // Uses AppListItem's natural ordering.
            Collections.sort(mInstalledAppList);
            // With no apps the adapter stays unset; onComplete then shows the empty text instead
            // of the list.
            if (mInstalledAppList.size() > 0) {
                appAdapter = new AppManagerAdapter(AppManagerActivity.this, mInstalledAppList);
            }
        }

        if (!emitter.isDisposed()) {
            emitter.onNext(true);
        }

        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    /**
     * The subscription is handed to ResourceReleaser so onDestroy can dispose it and stop the
     * scan.
     */
    public final void loadApps() {
        ResourceReleaser.add(
                Observable.create(AppManagerActivity.this::loadInstalledApps)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Boolean>() {
                            @Override
                            public void onComplete() {
                                // onComplete runs on the main thread, so touching views here is
                                // allowed; onNext and onError do nothing, so a failed scan leaves
                                // the progress layout on screen.
                                if (mInstalledAppList.size() > 0) {
                                    refreshHeader();
                                    uninstallInfoLayout.setVisibility(View.VISIBLE);
                                    // The scan can end before the menu is made.
                                    if (settingMenuItem != null) {
                                        settingMenuItem.setVisible(true);
                                    }
                                    appRecyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext()));
                                    appRecyclerView.setHasFixedSize(true);
                                    appRecyclerView.setAdapter(appAdapter);
                                } else {
                                    noAppsTextView.setVisibility(View.VISIBLE);
                                }
                                // The no-argument Handler binds to this thread's looper, which is
                                // the main thread here; the progress layout stays visible 3000 ms
                                // longer, then hides and an ad may be offered.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressLayout.setVisibility(View.GONE);
                                        AppManagerActivity.this.maybeShowAd();
                                    }
                                }, 3000);
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {

                            }

                            @Override
                            public void onError(Throwable th) {

                            }
                        })
        );
    }

    public final void refreshHeader() {
        // The count is the adapter's item count wrapped in the bracket string and bolded in the
        // primary color, then placed into the installed_apps string as HTML.
        String selected = "<b><font color='" + ContextCompat.getColor(getActivityContext(), R.color.colorPrimary) + "'>" + getString(R.string.bracket, appAdapter.getDataSet().size()) + "</font></b>";
        installedApp.setText(HtmlCompat.fromHtml(getString(R.string.installed_apps, selected), 0), TextView.BufferType.SPANNABLE);
        StorageSize formattedSize = StorageUtil.convertStorageSize(totalAppSize);
        groupUninstallSize.setText(formattedSize.value + formattedSize.suffix);
        // A zero total means no bytes are listed, so the header box is shown unchecked.
        if (totalAppSize == 0) {
            this.setGroupCheckState(0);
        }
    }

    /**
     * Counts each call that happens while ads are on and the device is online, and shows the
     * interstitial only on the first such call and on every third one: with counts 1, 2, 3, 4, 5,
     * 6 it can show at 1, 3 and 6, and only if an ad has already loaded.
     */
    public final void maybeShowAd() {
        if (!isPremiumUser && isAdsEnabled) {
            if (DeviceUtils.isNetworkConnected(this)) {
                int intCount = AdCounter.getInstance(getActivityContext()).getCount() + 1;
                AdCounter.getInstance(getActivityContext()).setCount(intCount);
                if ((intCount == 1 || intCount % 3 == 0) && AdManager.getInstance().isInterstitialLoaded()) {
                    AdManager.getInstance().showInterstitialAd(AppManagerActivity.this, () -> triggerAdDismissed());
                }
            }
        }
    }

    /**
     * Sorts the adapter's own list in place on an IO thread, then refreshes the whole list on the
     * main thread once sorting completes.
     */
    public final void sortList(boolean isByName) {
        ResourceReleaser.add(
                Observable.create((ObservableEmitter<Boolean> emitter) -> sortApps(isByName, emitter))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {

                            }

                            @Override
                            public void onComplete() {
                                appAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable th) {

                            }
                        })
        );
    }

    private void sortApps(boolean isByName, ObservableEmitter<Boolean> emitter) {
        // Sorts the same list object the adapter displays, so no copy is made and no new adapter
        // is built.
        List<AppListItem> sourceAppList = this.appAdapter.getDataSet();

        // A null list returns without completing, so the adapter is not refreshed.
        if (sourceAppList == null) {
            return;
        }

        if (!emitter.isDisposed()) {
            if (isByName) {
                Collections.sort(sourceAppList, (firstAppInfo, secondAppInfo)
                        -> compareAppInfosByName(firstAppInfo, secondAppInfo));
            } else {
                Collections.sort(sourceAppList, (firstAppInfo, secondAppInfo)
                        -> compareAppInfosBySize(firstAppInfo, secondAppInfo));
            }
        }

        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    /**
     * Each call opens at most one delete screen; the chain goes on only because onActivityResult
     * calls this again, and it ends when the queue is empty.
     */
    public final void startNextUninstall() {
        if (mUninstallList.size() <= 0) {
            return;
        }

        pendingAppInfo = mUninstallList.remove(0);

        String packageName = pendingAppInfo.getPackageName();
        // ACTION_DELETE with a package: URI asks the system to confirm removal of that one
        // package.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        try {
            // If no activity can handle the intent, the item is already removed from the queue and
            // the chain stops here.
            startActivityForResult(intent, REQUEST_CODE_UNINSTALL);
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Recounts from the adapter's items, not from stored totals, so the header box, button and
     * totalAppSize always match the current check flags.
     */
    public void updateSelection(boolean isUpdateHeader) {
        List<AppListItem> appInfos = appAdapter.getDataSet();

        // totalAppSize is rebuilt from every listed app, checked or not, so apps removed by
        // uninstalling drop out of it.
        totalAppSize = 0L;
        long uninstallSize = 0L;
        int totalSelected = 0;
        for (AppListItem appInfo : appInfos) {
            if (appInfo.isChecked() == 1) {
                totalSelected++;
                uninstallSize += appInfo.getAppMemory();
            }
            totalAppSize += appInfo.getAppMemory();
        }

        // Example with three apps: 3 checked gives GROUP_CHECKED, 0 gives GROUP_UNCHECKED, 1 or 2
        // gives GROUP_INTERMEDIATE. An empty list matches the first test (0 == 0) and shows
        // checked.
        if (totalSelected == appInfos.size()) {
            this.setGroupCheckState(GROUP_CHECKED);
        } else if (totalSelected == 0) {
            this.setGroupCheckState(GROUP_UNCHECKED);
        } else if (totalSelected < appInfos.size()) {
            this.setGroupCheckState(GROUP_INTERMEDIATE);
        }

        StorageSize formattedSize = StorageUtil.convertStorageSize(uninstallSize);
        uninstallButton.setText(getString(R.string.uninstall, formattedSize.value + formattedSize.suffix));
        // The button is enabled only when the checked apps add up to more than zero bytes.
        uninstallButton.setEnabled((uninstallSize > 0));

        if (isUpdateHeader) {
            this.refreshHeader();
        }
    }

    /**
     * Any other value keeps the current image, but it is still stored in groupState.
     */
    public final void setGroupCheckState(int state) {
        if (state == GROUP_CHECKED) {
            groupCheckBoxImageView.setImageResource(R.drawable.ic_checkbox_check);
        } else if (state == GROUP_UNCHECKED) {
            groupCheckBoxImageView.setImageResource(R.drawable.ic_checkbox_uncheck);
        } else if (state == GROUP_INTERMEDIATE) {
            groupCheckBoxImageView.setImageResource(R.drawable.ic_checkbox_intermediate);
        }
        groupState = state;
    }

    /**
     * Decides by asking whether the package is still installed rather than by resultCode: if it
     * remains, its tick is cleared; if it is gone, its row is removed. Either way the next queued
     * app is then offered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_UNINSTALL) {
            if (pendingAppInfo != null) {
                boolean isInstalled = DeviceUtils.isPackageInstalled(this, pendingAppInfo.getPackageName());
                if (isInstalled) {
                    pendingAppInfo.setChecked(0);
                } else {
                    appAdapter.removeItem(pendingAppInfo);
                }
                appAdapter.notifyDataSetChanged();
                this.updateSelection(true);
            }

            // Runs even when pendingAppInfo is null, so the queue still advances.
            this.startNextUninstall();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);

        // The premium flag is read once per creation, so a change takes effect only when the
        // activity is created again.
        isPremiumUser = App.isPremium();

        // Ad loading starts early so an interstitial can be ready by the time loadApps finishes
        // and maybeShowAd runs.
        if (!isPremiumUser) {
            if (DeviceUtils.isNetworkConnected(this)) {
                isAdsEnabled = LibHelper.b();
                if (isAdsEnabled) {
                    AdManager.getInstance().loadInterstitialAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzYyNjAwMTc3MTQAVQAAAAAAAAAA"));
                }
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        noAppsTextView = findViewById(R.id.tvNoAppsFound);

        uninstallButton = findViewById(R.id.btnUninstall);

        // Shows a zero size until a selection is made.
        uninstallButton.setText(getString(R.string.uninstall, "0B"));
        uninstallButton.setOnClickListener(uninstallClickListener);

        uninstallInfoLayout = findViewById(R.id.rlHeaderBar);
        groupUninstallSize = findViewById(R.id.tvGroupSize);
        groupCheckBoxImageView = findViewById(R.id.ivGroupBox);
        groupCheckBoxImageView.setOnClickListener(groupClickListener);

        appRecyclerView = findViewById(R.id.recyclerView);

        progressLayout = findViewById(R.id.llProgress);
        installedApp = findViewById(R.id.tvInstalledApps);
        // Created before loadApps so the uninstall listener never sees a null queue.
        mUninstallList = new ArrayList<AppListItem>();

        // Must come last: the scan's completion uses the views bound above.
        loadApps();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_manager, menu);
        settingMenuItem = menu.findItem(R.id.action_setting);
        // Hidden until loading finds apps; onComplete makes it visible, or the adapter it set.
        settingMenuItem.setVisible(appRecyclerView.getAdapter() != null);
        return true;
    }

    @Override
    public void onDestroy() {
        // Disposes running scans and sorts before the activity is torn down, so their callbacks do
        // not reach released views.
        ResourceReleaser.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both sort items return true to mark the click handled; other items go to the superclass,
        // which handles the up button.
        if (item.getItemId() == R.id.action_sort_by_name) {
            sortList(true);
            return true;
        } else if (item.getItemId() == R.id.action_sort_by_size) {
            sortList(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the delete screens re-enables building a fresh queue on the next click.
        isSelectionInProgress = false;
    }

    public final Context getActivityContext() {
        return this;
    }

    /**
     * The first click after a resume collects every checked app into the queue. A click while a
     * run is in progress only continues it, which does nothing once the queue is empty.
     */
    public final View.OnClickListener uninstallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isSelectionInProgress) {
                isSelectionInProgress = true;

                mUninstallList.clear();

                List<AppListItem> appInfos = appAdapter.getDataSet();
                if (appInfos != null) {
                    for (AppListItem appInfo : appInfos) {
                        if (appInfo.isChecked() == 1) {
                            mUninstallList.add(appInfo);
                        }
                    }
                }
            }
            startNextUninstall();
        }
    };

    /**
     * Toggles every item: from checked it unticks all; from unchecked or partial it ticks all and
     * sums their sizes, e.g. apps of 10 MB and 5 MB give a 15 MB button label.
     */
    public final View.OnClickListener groupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            List<AppListItem> appInfos = appAdapter.getDataSet();
            if (appInfos == null) {
                return;
            }
            long updateResultCheckedSize = 0;
            if (groupState == GROUP_CHECKED) {
                groupState = GROUP_UNCHECKED;
                for (int i = 0; i < appInfos.size(); i++) {
                    appInfos.get(i).setChecked(0);
                }
            } else if (groupState == GROUP_UNCHECKED || groupState == GROUP_INTERMEDIATE) {
                groupState = GROUP_CHECKED;
                for (int i = 0; i < appInfos.size(); i++) {
                    appInfos.get(i).setChecked(1);
                    updateResultCheckedSize = updateResultCheckedSize + appInfos.get(i).getAppMemory();
                }
            }

            // Rows are redrawn first so every item's tick matches the header image set next.
            appAdapter.notifyDataSetChanged();

            setGroupCheckState(groupState);

            // When unticking, the size stays 0, so the button reads zero and is disabled.
            StorageSize formattedSize = StorageUtil.convertStorageSize(updateResultCheckedSize);
            uninstallButton.setText(getString(R.string.uninstall, formattedSize.value + formattedSize.suffix));
            uninstallButton.setEnabled((updateResultCheckedSize > 0));
        }
    };

    /**
     * The toolbar's up arrow behaves like the back key.
     */
    private void onNavigationClick(View view) {
        onBackPressed();
    }


}
