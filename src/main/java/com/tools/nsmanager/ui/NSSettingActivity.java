/*
 * Screen that turns a notification-managing foreground service on or off and shows the installed
 * user apps with a per-app allowed flag. A switch starts or stops the service and shows or hides
 * the list, while the on/off state is written to preferences and returned as the activity result
 * only when the user leaves through back or the toolbar. A background task reads installed
 * packages, matches each against the tbl_allow_notification table, inserts missing rows as allowed
 * and deletes rows for packages it did not keep. The task fills a list and an adapter on the
 * activity, and the post-execute step attaches that adapter on the UI thread. The database is
 * opened in onCreate and closed in onDestroy.
 */
package com.tools.nsmanager.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.Database;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.tools.nsmanager.adapter.NotificationAllowedAdapter;
import com.tools.noticlean.bean.NotificationAllowedItem;
import com.tools.noticlean.service.NSForegroundService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NSSettingActivity extends AppCompatActivity {

    private ListView listView;
    private NotificationAllowedAdapter adapter;
    private List<NotificationAllowedItem> allowedItems;
    private RelativeLayout progressLayout;
    private SharedPreferences prefs;
    /**
     * Mirrors the switch; it reaches the preferences only through persistEnabledState.
     */
    private boolean enabled;
    private Database database;
    /**
     * Kept so every exit path can cancel a load that is still running.
     */
    private AsyncTask<Void, Void, Void> loadTask;

    /**
     * Each toggle sends the service a start or stop action at once, but the new state is not saved
     * until the user leaves the screen.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                Intent intent = new Intent(NSSettingActivity.this,
                        NSForegroundService.class);
                intent.setAction("arytan.action.start");
                startService(intent);
                listView.setVisibility(View.VISIBLE);
                enabled = true;
            } else {
                Intent intent = new Intent(NSSettingActivity.this,
                        NSForegroundService.class);
                intent.setAction("arytan.action.stop");
                startService(intent);
                listView.setVisibility(View.GONE);
                enabled = false;
            }
        }
    };

    /**
     * Saves the flag, returns it to the caller as the string "true" or "false" under the
     * "nsmanager" extra, and stops any running load. It must run before finish, because setResult
     * has no effect once the activity has finished.
     */
    private void persistEnabledState() {
        prefs.edit().putBoolean("enabled", enabled).apply();
        Intent intent = new Intent();
        intent.putExtra("nsmanager", String.valueOf(enabled));
        setResult(RESULT_OK, intent);
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Persisting first puts the result in place before finish and the default back handling
        // close the screen.
        persistEnabledState();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        /* Preferences for enabling and disabling the NS Manager */
        prefs = getSharedPreferences("ns_manager_pref", MODE_PRIVATE);
        // The shared instance is initialised and opened here and closed again in onDestroy, so the
        // two calls stay paired.
        Database.initializeInstance(this);
        Database.getInstance().openDatabase();
        database = Database.getInstance();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The toolbar's up arrow follows the same save-then-finish path as the back key.
        toolbar.setNavigationOnClickListener(view -> {
            persistEnabledState();
            finish();
        });

        listView = findViewById(R.id.listView);
        progressLayout = findViewById(R.id.rlProgress);

        SwitchCompat swEnabled = findViewById(R.id.swEnabled);
        // The listener is attached before setChecked, so restoring a saved true state on an
        // unchecked switch fires it and sends the start action again.
        swEnabled.setOnCheckedChangeListener(checkedListener);

        if (prefs.getBoolean("enabled", false)) {
            swEnabled.setChecked(true);
            listView.setVisibility(View.VISIBLE);
            enabled = true;
        } else {
            swEnabled.setChecked(false);
            listView.setVisibility(View.GONE);
            enabled = false;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadAppsTask(NSSettingActivity.this);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        Database.getInstance().closeDatabase();
        super.onDestroy();
    }

    /*Loads the installed user apps and syncs their notification permissions with the database*/
    private static class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference keeps the task from holding a destroyed activity alive; each callback
         * re-reads it and stops if it is gone or finishing.
         */
        private WeakReference<NSSettingActivity> activityRef;

        public LoadAppsTask(NSSettingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /*Runs on the UI thread before doInBackground(Params...)*/
        @Override
        protected void onPreExecute() {
            NSSettingActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Runs before doInBackground, so the background loop always adds to a fresh, empty
                // list.
                activity.allowedItems = new ArrayList<>();
            }
        }

        /*Run on the UI thread after doInBackground(Params...)*/
        @Override
        protected void onPostExecute(Void aVoid) {
            NSSettingActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // With no user apps the adapter is never built, so the list stays without an
                // adapter.
                if (activity.allowedItems != null && activity.allowedItems.size() > 0) {
                    activity.listView.setAdapter(activity.adapter);
                }
                // Hidden in every case, so the spinner goes away even when the list is empty.
                activity.progressLayout.setVisibility(View.GONE);
            }
        }

        /*This method runs on a background thread*/
        @SuppressWarnings("all")
        @Override
        protected Void doInBackground(Void... voids) {
            NSSettingActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Collects the packages whose rows must survive the pruning pass below.
                List<String> allow_packages = new ArrayList<>();
                long tot_rows_count = activity.database.getTotalRowsCount("tbl_allow_notification");
                List<String> system_packages = new ArrayList<>(Utility.getSystemPackages());
                List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
                for (PackageInfo packageInfo : packages) {
                    // Checked for each package, so cancel(true) from the activity stops the scan
                    // early.
                    if (isCancelled()) {
                        break;
                    }
                    String apkPath = packageInfo.packageName;
                    ApplicationInfo appInfo = Utility.getApplicationInfo(activity,
                            apkPath);
                    // Only user apps with a non-empty package name that are not on the system list
                    // below get a row in the screen.
                    if (appInfo != null && Utility.isUserApp(appInfo) && !TextUtils.isEmpty(packageInfo.packageName)) {
                        if (!system_packages.contains(packageInfo.packageName)) {
                            String appName = Utility.getAppName(activity,
                                    packageInfo.packageName);
                            Drawable appIcon = Utility.getAppIcon(activity,
                                    packageInfo.packageName);
                            boolean selected = true;
                            boolean recordExists = activity.database.isRecordExits("tbl_allow_notification", "packagename", packageInfo.packageName);
                            if (recordExists) {
                                long allowed = activity.database.getRecord("tbl_allow_notification", "allowed", "packagename", packageInfo.packageName);
                                // A stored 0 or 1 is taken as the checked state and the row is
                                // kept, e.g. allowed=0 gives an unchecked item that survives
                                // pruning.
                                if (allowed == 1 || allowed == 0) {
                                    selected = allowed == 1;
                                    allow_packages.add(packageInfo.packageName);
                                } else {
                                    // Any other stored value shows unchecked, and because the
                                    // package is not added to allow_packages, its row is deleted
                                    // in the pruning pass.
                                    selected = false;
                                }
                            } else {
                                // A package without a row is inserted as allowed=1 and shown
                                // checked, so newly installed apps start allowed.
                                if (tot_rows_count == 0 || !recordExists) {
                                    ContentValues values = new ContentValues();
                                    values.put("packagename", packageInfo.packageName);
                                    values.put("allowed", 1);
                                    activity.database.insertRecord("tbl_allow_notification", values);
                                    allow_packages.add(packageInfo.packageName);
                                    selected = true;
                                } else {
                                    selected = false;
                                }
                            }
                            NotificationAllowedItem item = new NotificationAllowedItem(appName, packageInfo.packageName,
                                    appIcon, selected);
                            activity.allowedItems.add(item);
                        }
                    }
                }
                // Deletes each table row whose package was not kept above, such as apps no longer
                // installed or rows with values other than 0 or 1. After a cancel the first check
                // breaks out at once, so a partial scan deletes nothing.
                Map<String, Integer> map = activity.database.getAllNotificationPackage("tbl_allow_notification");
                if (map != null && map.size() > 0) {
                    for (Map.Entry<String, Integer> entry : map.entrySet()) {
                        if (isCancelled()) {
                            break;
                        }
                        if (!allow_packages.contains(entry.getKey())) {
                            activity.database.deleteRecord("tbl_allow_notification", "packagename", entry.getKey());
                        }
                    }
                }
                // Sorts by the plain String order of the app names, so the order is
                // case-sensitive: every uppercase letter comes before any lowercase one.
                Collections.sort(activity.allowedItems, (lhs, rhs) -> lhs.getAppName().compareTo(rhs.getAppName()));
                // The adapter is built here on the background thread but attached to the ListView
                // only in onPostExecute on the UI thread.
                if (activity.allowedItems.size() > 0) {
                    activity.adapter = new NotificationAllowedAdapter(activity,
                            R.layout.activity_notification_allowed_apps_row, activity.allowedItems, activity.database);
                }
            }
            return null;
        }
    }
}
