/*
 * Shows every launchable app with a lock toggle, locked apps first, plus a search box that filters
 * the list. onCreate decides whether ads may load, registers for EventBus events and starts
 * AppLoadTask. That task builds and sorts the LockItem list on a background thread, then attaches
 * an adapter on the UI thread. Two seconds later it reveals the menu items and the main layout and
 * runs the ad check. On Android Q and later, onResume asks for overlay permission through a bottom
 * sheet. onRestart opens the login screen when the app comes back from the background, unless that
 * sheet was the reason for leaving.
 */
package com.tools.applock.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.ui.PermissionGuideActivity;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.tools.applock.adapter.AppLockAdapter;
import com.tools.applock.bean.LockItem;
import com.tools.applock.database.AppLockAppsPref;
import com.tools.applock.event.DrawOverEvent;
import com.tools.applock.fragment.DrawOverBottomSheetFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdManager;
import unnamed.AdShowCounter;
import unnamed.BaseActivity;
import unnamed.DeviceUtils;
import unnamed.NotificationHelper;

public class AppLockActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public AppLockAdapter adapter;
    /**
     * Replaced in onPreExecute, filled on the background thread, then read on the UI thread in
     * onPostExecute and by the adapter.
     */
    public List<LockItem> appList;
    public Context context;

    public RelativeLayout mainLayout;

    public LinearLayout progressLayout;

    /**
     * Cancelled before a new load starts and again in onDestroy.
     */
    public AsyncTask<Void, Void, Void> loadTask;

    /**
     * Set in onResume when the overlay sheet is needed, then read and cleared in onRestart, so a
     * trip to the permission settings does not force a login.
     */
    public boolean dialogShown = false;

    public Menu menu;

    /**
     * Holds App.updatePremiumActive(); when true, no interstitial is loaded or shown.
     */
    public boolean isAppLocked = false;
    /**
     * Stays false unless the app is non-premium and online at creation, so maybeShowAd returns
     * early in those cases.
     */
    public boolean libLoaded = false;

    /**
     * Static with only a WeakReference, so a pending task does not keep a closed activity alive;
     * each callback re-fetches the activity and stops if it is gone or finishing.
     */
    public static class AppLoadTask extends AsyncTask<Void, Void, Void> {

        public final WeakReference<AppLockActivity> activityRef;

        public AppLoadTask(AppLockActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPreExecute() {
            AppLockActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;

            // Initialize the list
            activity.appList = new ArrayList<>();
        }

        @Override
        public Void doInBackground(Void... voids) {
            AppLockActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return null;

            // Query all launchable apps
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> allAppList = activity.getPackageManager().queryIntentActivities(mainIntent, 0);

            // A null result leaves every item unchecked below.
            List<String> appLockList = AppLockAppsPref.getInstance(activity).getLocked(getContext(activity));

            // Iterate over the apps
            for (ResolveInfo info : allAppList) {
                if (!info.activityInfo.packageName.equals(activity.getPackageName())) {
                    ApplicationInfo applicationInfo = null;
                    try {
                        applicationInfo = activity.getPackageManager()
                                .getApplicationInfo(info.activityInfo.packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    LockItem item = new LockItem(activity, applicationInfo);
                    if (appLockList != null && appLockList.contains(item.getPackageName())) {
                        item.setChecked(true);
                    } else {
                        item.setChecked(false);
                    }

                    // An app with several launcher activities comes back once per activity. This
                    // check keeps one entry per app, as far as LockItem equality matches them.
                    if (!activity.appList.contains(item)) {
                        activity.appList.add(item);
                    }
                }
            }

            // Sort the list by name and by locked status
            Collections.sort(activity.appList, (a, b) -> compareByName(a, b));
            Collections.sort(activity.appList, (a, b) -> compareByEnabled(a, b));

            // Create the adapter if the list is not empty
            if (activity.appList.size() > 0) {
                activity.adapter = new AppLockAdapter(activity, activity.appList);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            AppLockActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;

            // Set up the RecyclerView if the adapter has been created
            if (activity.appList.size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(activity));
                getRecyclerView(activity).setLayoutManager(linearLayoutManager);
                getRecyclerView(activity).setHasFixedSize(true);;
                getRecyclerView(activity).setAdapter(getAdapter(activity));
            }

            // Delay hiding the progress layout
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLockActivity activity = activityRef.get();
                    if (activity == null || activity.isFinishing()) return;
                    getMenu(activity).findItem(R.id.action_search).setVisible(true);
                    getMenu(activity).findItem(R.id.action_setting).setVisible(true);
                    getProgressLayout(activity).setVisibility(View.GONE);
                    getMainLayout(activity).setVisibility(View.VISIBLE);
                    triggerAdCheck(activity);
                }
            }, 2000);
        }

        public static int compareByName(LockItem a, LockItem b) {
            // Case-insensitive, using the default locale's lower-casing: "apple" sorts before
            // "Banana".
            return a.getAppName().toLowerCase().compareTo(b.getAppName().toLowerCase());
        }

        public static int compareByEnabled(LockItem a, LockItem b) {
            // Arguments are swapped so checked items come first: a checked and b unchecked gives
            // Boolean.compare(false, true) = -1.
            return Boolean.compare(b.getChecked(), a.getChecked());
        }
    }

    public static void triggerAdCheck(AppLockActivity activity) {
        activity.maybeShowAd();
    }

    /**
     * These static accessors give the nested static task access to the activity's fields through
     * the reference it holds.
     */
    public static Context getContext(AppLockActivity activity) {
        return activity.getActivityContext();
    }

    public static RecyclerView getRecyclerView(AppLockActivity activity) {
        return activity.recyclerView;
    }

    private void onNavigationClick(View v) {
        finish();
    }

    public static List getAppList(AppLockActivity activity) {
        return activity.appList;
    }

    public static List setAppList(AppLockActivity activity, List appList) {
        return activity.appList = appList;
    }

    public static AppLockAdapter getAdapter(AppLockActivity activity) {
        return activity.adapter;
    }

    public static AppLockAdapter setAdapter(AppLockActivity activity, AppLockAdapter adapter) {
        return activity.adapter = adapter;
    }

    public static Menu getMenu(AppLockActivity activity) {
        return activity.menu;
    }

    public static LinearLayout getProgressLayout(AppLockActivity activity) {
        return activity.progressLayout;
    }

    public static RelativeLayout getMainLayout(AppLockActivity activity) {
        return activity.mainLayout;
    }

    public static void onSearchFocusChange(View view, boolean b) {

    }

    public static void onAdDismissed() {
    }

    /**
     * Counts each call that passes the premium, load and network guards, and shows an interstitial
     * only on counts 1, 3, 6, 9 and so on. The count rises even when no ad is loaded, so a missed
     * turn waits for the next multiple of three.
     */
    public final void maybeShowAd() {
        if (isAppLocked) return;
        if (!libLoaded) return;
        if (!DeviceUtils.isNetworkConnected(this)) return;

        int currentCount = AdShowCounter.getInstance(getActivityContext()).getCount();
        currentCount++;
        AdShowCounter.getInstance(getActivityContext()).setCount(currentCount);

        if ((currentCount == 1 || currentCount % 3 == 0) && AdManager.getInstance().isInterstitialLoaded()) {
            AdManager.getInstance().showInterstitialAd(this, () -> onAdDismissed());
        }
    }

    public void updateMessage(boolean lock) {
        if (lock) {
            Toast.makeText(this, getString(R.string.app_locked), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.app_unlocked), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);

        isAppLocked = App.updatePremiumActive();
        if (!isAppLocked && DeviceUtils.isNetworkConnected(this)) {
            // The ad unit is loaded only when this check succeeds; otherwise libLoaded remains
            // false.
            libLoaded = LibHelper.b();
            if (libLoaded) {
                AdManager.getInstance().loadInterstitialAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzMxMzYwNTA0ODYAVQAAAAAAAAAA"));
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
        context = AppLockActivity.this;

        // Paired with the unregister in onDestroy; onDrawOverEvent receives DrawOverEvent posts on
        // the main thread.
        EventBus.getDefault().register(this);

        //Initialize the relative layout and linear layout
        mainLayout = findViewById(R.id.rlMain);
        progressLayout = findViewById(R.id.llProgress);

        //Initialize the RecyclerView
        recyclerView = findViewById(R.id.recyclerView);

        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AppLoadTask(this);
        loadTask.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_applock, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // The adapter is null while loading or when no apps were found, and queries are
                // then ignored; a null or empty query is passed as "" to show the full list.
                if (AppLockActivity.getAdapter(AppLockActivity.this) != null) {
                    if (TextUtils.isEmpty(query)) {
                        getAdapter(AppLockActivity.this).filter("");
                    } else {
                        getAdapter(AppLockActivity.this).filter(query);
                    }
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView itself; filtering already
                // happens as the user types.
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener((searchView1, b) -> onSearchFocusChange(searchView1, b));
        // Kept for the delayed runnable in AppLoadTask, which turns the search and settings items
        // visible.
        this.menu = menu;

        return true;

    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt doInBackground; the callbacks' isFinishing checks cover a
        // task that still completes.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawOverEvent(DrawOverEvent overlayEvent) {
        // A true message opens the screen that guides the user through granting the permission.
        if (overlayEvent.message) {
            Intent guideIntent = new Intent(AppLockActivity.this, PermissionGuideActivity.class);
            startActivity(guideIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_setting) {
            startActivity(new Intent(context, AppLockSettingActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Only one restart is exempted by an overlay-sheet visit, because the flag is cleared
        // right after this check.
        boolean isInForeground = App.getInstance().isInForeground();
        if (!isInForeground && !isDialogShown()) {
            startLoginActivity();
        }
        setDialogShown(false);
    }

    public final void startLoginActivity() {
        startActivity(new Intent(AppLockActivity.this, AppLockLoginActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationHelper.refresh(AppLockActivity.this);
        // The tag lookup keeps repeated resumes from stacking sheets, and the sheet cannot be
        // dismissed by back or outside taps. dialogShown is set even when a sheet is already
        // showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(this)) {
                if (getSupportFragmentManager().findFragmentByTag(DrawOverBottomSheetFragment.class.getName()) == null) {
                    DrawOverBottomSheetFragment dialog = new DrawOverBottomSheetFragment();
                    dialog.setCancelable(false);
                    dialog.show(getSupportFragmentManager(), DrawOverBottomSheetFragment.class.getName());
                }
                setDialogShown(true);
            }
        }

    }

    /**
     * Returns the activity itself; the static getContext helper and the AppLockAppsPref and
     * AdShowCounter lookups rely on it.
     */
    public final Context getActivityContext() {
        return AppLockActivity.this;
    }

    public boolean isDialogShown() {
        return dialogShown;
    }

    public void setDialogShown(boolean dialogShown) {
        this.dialogShown = dialogShown;
    }

}
