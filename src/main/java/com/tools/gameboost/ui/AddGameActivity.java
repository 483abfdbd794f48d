/*
 * Lists installed apps that can still be added as games. A background scan keeps user apps whose
 * package names are non-empty, that are outside Utility's system package list and that are not
 * already saved in GameDatabase, then hands them to an AddGameAdapter that also gets the database.
 * onCreate sets up the toolbar and starts AddGameScanTask. onPreExecute gives the activity a fresh
 * item list, doInBackground fills it and builds the adapter, and onPostExecute binds the adapter
 * and hides the progress overlay. Back navigation cancels the scan before the activity finishes.
 */
package com.tools.gameboost.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.tools.gameboost.adapter.AddGameAdapter;
import com.tools.gameboost.bean.GameItem;
import com.tools.gameboost.database.GameDatabase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddGameActivity extends AppCompatActivity {

    /**
     * The running scan, kept so back navigation can cancel it.
     */
    private AsyncTask<Void, Void, Void> task;
    private RelativeLayout progressLayout;
    private ListView listView;
    private ArrayList<GameItem> itemProperties;
    private GameDatabase database;
    private AddGameAdapter adapter;

    /**
     * cancel(true) may interrupt the scan thread, and the loop in doInBackground also checks
     * isCancelled; a cancelled AsyncTask skips onPostExecute, so the list is not bound after
     * leaving.
     */
    private void cancelTask() {
        if (task != null)
            task.cancel(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelTask();
        finish();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_game);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        listView = findViewById(R.id.listView);
        progressLayout = findViewById(R.id.rlProgress);

        if (task != null)
            task.cancel(true);
        task = new AddGameScanTask(this);
        task.execute();
    }

    /**
     * Holds the activity through a WeakReference so a running scan does not keep a closed activity
     * alive. Each step re-reads it, does nothing if it is gone or finishing, and writes its
     * results straight into the activity's fields.
     */
    private static class AddGameScanTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<AddGameActivity> activityWeakReference;

        public AddGameScanTask(AddGameActivity activity) {
            this.activityWeakReference = new WeakReference<AddGameActivity>(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AddGameActivity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                // The database is stored on the activity because the adapter built below is also
                // given it.
                activity.database = new GameDatabase(activity);
                ArrayList<String> recordPackages = activity.database.getAllRecords();
                List<String> systemPackages = new ArrayList<>(Utility.getSystemPackages());
                List<PackageInfo> appList = activity.getPackageManager()
                        .getInstalledPackages(0);
                for (PackageInfo packageInfo : appList) {
                    // Checked per package so cancelTask stops a long scan early.
                    if (isCancelled()) break;
                    if (packageInfo == null) continue;
                    if (packageInfo.packageName != null && !packageInfo.packageName.equals("")) {
                        if (!systemPackages.contains(packageInfo.packageName)) {
                            // Packages that Utility can't resolve to an ApplicationInfo are
                            // skipped.
                            ApplicationInfo applicationInfo = Utility.getApplicationInfo(activity, packageInfo.packageName);
                            if (applicationInfo == null) {
                                continue;
                            }
                            if (Utility.isUserApp(applicationInfo)) {
                                // Games already saved in GameDatabase are left out; the size test
                                // only avoids calling contains on an empty list.
                                if (recordPackages.size() > 0 && recordPackages.contains(packageInfo.packageName)) {
                                    continue;
                                }
                                activity.itemProperties.add(
                                        new GameItem(
                                                Utility.getAppName(activity, packageInfo.packageName),
                                                packageInfo.packageName,
                                                Utility.getAppIcon(activity, packageInfo.packageName),
                                                0));
                            }
                        }
                    }
                }
                // With no candidates no adapter is created, and onPostExecute then leaves the list
                // without one.
                if (activity.itemProperties.size() > 0) {
                    activity.adapter = new AddGameAdapter(activity, R.layout.activity_add_game_row, activity.itemProperties, activity.database);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AddGameActivity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                if (activity.itemProperties.size() > 0) {
                    activity.listView.setAdapter(activity.adapter);
                }
                // The progress overlay is hidden whether or not any rows were found.
                activity.progressLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            AddGameActivity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                // A fresh list per scan, created on the main thread before doInBackground appends
                // to it.
                activity.itemProperties = new ArrayList<>();
            }
        }
    }
}
