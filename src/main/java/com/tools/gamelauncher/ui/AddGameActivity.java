/*
 * Lists the device's launchable apps so the user can mark which ones count as games, and stores
 * those marks in GameDatabase. onCreate sets up the views and the store, then starts LoadAppsTask.
 * The task reads the stored marks and the installed apps off the main thread, fills the activity's
 * appList and adapter, and then shows the list or the empty text. setGameChecked writes one mark
 * at a time. The search box filters the adapter. Leaving by back or by the toolbar may first show
 * an interstitial ad, and onDestroy posts an event, closes the store and cancels the load.
 */
package com.tools.gamelauncher.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.tools.gameboost.database.GameDatabase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AdManager;
import unnamed.AdCounter;
import unnamed.AppItem;
import unnamed.AppListAdapter;
import unnamed.BaseActivity;
import unnamed.DeviceUtils;
import unnamed.EventBus;
import unnamed.EventType;
import unnamed.SessionTracker;

public class AddGameActivity extends BaseActivity {

    /**
     * Kept so that a running load can be cancelled when onCreate starts a new one and when the
     * activity is destroyed.
     */
    public AsyncTask<Void, Void, Void> loadTask;
    public RecyclerView recyclerView;
    public ArrayList<AppItem> appList;
    public AppListAdapter adapter;
    public GameDatabase gameStore;
    public android.widget.TextView emptyText;
    public ProgressBar progressBar;
    /**
     * Set in onCreate together with adsAvailable; maybeShowInterstitial checks both before doing
     * anything.
     */
    public boolean isPremium;
    public boolean adsAvailable = false;
    /**
     * Cleared by onBackPressed before each attempt and set only when an ad is really shown, so
     * onBackPressed knows the ad's close callback will finish the activity.
     */
    private boolean interstitialShown = false;

    /**
     * A true value inserts the package's record and a false one deletes it; doInBackground later
     * reads these records to pre-check items.
     */
    public void setGameChecked(String pkg, boolean checked) {
        if (checked) {
            this.gameStore.insertRecord(pkg);
        } else {
            this.gameStore.deleteRecord(pkg);
        }
    }

    /**
     * Returns before touching the counter when the user is premium, ads are unavailable or the
     * device is offline. Otherwise the stored count goes up by one on every call, even if no ad is
     * loaded. Example: counts 1 to 6 show an ad at 1, 3 and 6.
     */
    public final void maybeShowInterstitial() {
        if (isPremium || !adsAvailable) return;
        if (!DeviceUtils.isNetworkConnected(this)) return;
        int counter = AdCounter.getInstance(getHostContext()).getCount() + 1;
        AdCounter.getInstance(getHostContext()).setCount(counter);
        // Show on the first prompt and then on every third one
        if (counter == 1 || (counter % 3) == 0) {
            if (AdManager.getInstance().isInterstitialLoaded()) {
                interstitialShown = true;
                AdManager.getInstance().showInterstitialAd(this, this::closeActivity);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When an ad is shown, the normal back handling is skipped and closeActivity finishes the
        // activity after the ad closes; endSession runs in both cases.
        interstitialShown = false;
        maybeShowInterstitial();
        if (!interstitialShown) {
            super.onBackPressed();
        }
        SessionTracker.endSession();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_game);
        isPremium = App.updatePremiumActive();
        // Ads are loaded only when the user is not premium and the device is online; otherwise
        // adsAvailable stays false.
        if (!isPremium && DeviceUtils.isNetworkConnected(this)) {
            adsAvailable = LibHelper.b();
            if (adsAvailable) {
                AdManager.getInstance().loadInterstitialAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzQwMTQ3OTgxMzEAVQAAAAAAAAAA"));
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // Routes the toolbar's up arrow through onBackPressed, so the ad logic covers both ways of
        // leaving.
        toolbar.setNavigationOnClickListener(this::onNavClick);
        gameStore = new GameDatabase(this);
        recyclerView = findViewById(R.id.recyclerView);
        emptyText = findViewById(R.id.emptyText);
        progressBar = findViewById(R.id.progressBar);
        // On a fresh create loadTask is still null, so nothing is cancelled.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadAppsTask(this).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_addgame, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // The adapter is null until loading finishes, so typing earlier has no effect; a
                // null query becomes "" because isEmpty accepts null.
                if (adapter != null) {
                    if (TextUtils.isEmpty(query)) {
                        adapter.filter("");
                    } else {
                        adapter.filter(query);
                    }
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit handling to SearchView itself.
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(AddGameActivity::onQueryFocusChanged);
        return true;
    }

    public static Context getActivityContext(AddGameActivity activity) {
        return activity.getHostContext();
    }

    private void onNavClick(View v) {
        onBackPressed();
    }

    public static void onQueryFocusChanged(View view, boolean b) {
        // No-op
    }

    private void closeActivity() {
        finish();
    }

    public final Context getHostContext() {
        return this;
    }

    @Override
public void onDestroy() {
    // The store is released and the load cancelled before the activity is torn down. The game
    // grid is told once, as the screen closes, so that it reloads the saved games once.
    EventBus.getInstance().post(EventType.AFTER_GAME_ADDED, null);
    if (gameStore != null) {
        gameStore.close();
    }
    if (loadTask != null) {
        loadTask.cancel(true);
    }
    super.onDestroy();
}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    /**
     * Holds the activity only weakly, so a finished load does not keep a destroyed screen in
     * memory. Each phase re-reads the reference and returns early if the activity is gone or
     * finishing.
     */
    public static class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        public final WeakReference<AddGameActivity> activityRef;

        public LoadAppsTask(AddGameActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPreExecute() {
            AddGameActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Starts every load with an empty list and no adapter, so the search listener ignores
            // queries while loading.
            activity.appList = new ArrayList<>();
            activity.adapter = null;
        }

        @Override
        public Void doInBackground(Void... voids) {
            AddGameActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            // The stored marks are read once, before the loop; a null result means no app gets
            // checked.
            ArrayList<String> checked = activity.gameStore.getAllRecords();
            List<ApplicationInfo> packages = activity.getPackageManager().getInstalledApplications(0);
            PackageManager pm = activity.getPackageManager();
            for (ApplicationInfo app : packages) {
                // Cancellation is checked once per app, and a cancelled load keeps whatever it has
                // gathered so far.
                if (isCancelled()) break;
                try {
                    // Skips null entries, this app's own package and any package without a launch
                    // intent.
                    if (app != null
                            && !app.packageName.equals(getActivityContext(activity).getPackageName())
                            && activity.getPackageManager().getLaunchIntentForPackage(app.packageName) != null) {
                        AppItem item = new AppItem(
                                pm.getApplicationLabel(app).toString(),
                                app.packageName,
                                DeviceUtils.getAppIcon(getActivityContext(activity), app.packageName),
                                false
                        );
                        if (checked != null && checked.contains(item.getPackageName())) {
                            item.setChecked(true);
                        } else {
                            item.setChecked(false);
                        }
                        // Duplicates are judged by AppItem equality.
                        if (!activity.appList.contains(item)) {
                            activity.appList.add(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Collections.sort is stable, so sorting by label and then by checked state puts
            // checked apps first, each group in alphabetical order. Example: [b unchecked, A
            // checked, c checked] becomes A, b, c and then A, c, b. With an empty list the adapter
            // stays null.
            if (activity.appList.size() > 0) {
                Collections.sort(activity.appList, (a, b) -> compareByLabel(a, b));
                Collections.sort(activity.appList, (a, b) -> compareByChecked(a, b));
                activity.adapter = new AppListAdapter(activity, activity.appList);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            AddGameActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // In the empty case only the empty text is shown, and the recycler's visibility is
            // left unchanged; the progress bar is hidden either way.
            if (activity.appList.size() > 0) {
                activity.emptyText.setVisibility(View.GONE);
                activity.recyclerView.setVisibility(View.VISIBLE);
                activity.recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext(activity)));
                activity.recyclerView.setHasFixedSize(true);
                activity.recyclerView.setAdapter(activity.adapter);
            } else {
                activity.emptyText.setVisibility(View.VISIBLE);
            }
            activity.progressBar.setVisibility(View.GONE);
        }

        public static int compareByLabel(AppItem a, AppItem b) {
            // Lower-casing both names makes the order ignore case.
            return a.getName().toLowerCase().compareTo(b.getName().toLowerCase());
        }

        public static int compareByChecked(AppItem a, AppItem b) {
            // The arguments are swapped so that true sorts before false.
            return Boolean.compare(b.isChecked(), a.isChecked());
        }
    }
}
