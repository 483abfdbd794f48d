/*
 * Shows a switch that starts or stops NSForegroundService, and a list of user-installed apps whose
 * per-app allowed flag is kept in the "tbl_allow_notification" table. onCreate opens the shared
 * NCDatabase, restores the switch from NCPreference and runs LoadAppsTask. The task builds the app
 * list off the main thread, brings the table in line with the installed packages and creates the
 * adapter, then attaches it and hides the progress layout. On back, serviceEnabled goes back to
 * the caller as the "nsmanager" extra. onDestroy cancels the task before closing the database.
 */
package com.tools.noticlean.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.noticlean.adapter.NotificationAllowedAdapter;
import com.tools.noticlean.bean.NotificationAllowedItem;
import com.tools.noticlean.database.NCDatabase;
import com.tools.noticlean.service.NSForegroundService;
import com.tools.noticlean.utility.NCPreference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.BaseActivity;
import unnamed.DeviceUtils;

public class NCSettingActivity extends BaseActivity {
    public ListView listView;
    /**
     * Replaced by a new list in onPreExecute, filled on the background thread and read on the main
     * thread in onPostExecute.
     */
    public List<NotificationAllowedItem> apps;
    public NotificationAllowedAdapter adapter;
    public NCDatabase database;
    public AsyncTask<Void, Void, Void> loadTask;
    public RelativeLayout progressLayout;
    /**
     * Mirrors the switch and the stored preference, and is sent to the caller as the string "true"
     * or "false".
     */
    public boolean serviceEnabled;

    /**
     * Static and holding only a weak reference, so a running load does not keep a closed activity
     * alive. Each callback returns early once the activity is gone or finishing.
     */
    public static class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<NCSettingActivity> activityRef;

        public LoadAppsTask(NCSettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Void doInBackground(Void... voids) {
            NCSettingActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            List<String> allowedApps = new ArrayList<>();
            // Row count taken once, before the loop inserts new rows.
            long excludeCount = activity.database.getCount("tbl_allow_notification");
            List<String> systemPackages = new ArrayList<>(DeviceUtils.getSystemPackageNames());
            List<PackageInfo> packageInfos = activity.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packageInfos) {
                if (isCancelled()) {
                    break;
                }
                String packageName = info.packageName;
                ApplicationInfo app = DeviceUtils.getAppInfo(activity, packageName);
                // Skips packages with no ApplicationInfo, those DeviceUtils.isNonSystemApp
                // rejects, empty names and names in the system list.
                if (app == null || !DeviceUtils.isNonSystemApp(app) || TextUtils.isEmpty(packageName) || systemPackages.contains(packageName)) {
                    continue;
                }
                String label = DeviceUtils.getAppLabel(activity, packageName);
                Drawable icon = DeviceUtils.getAppIcon(activity, packageName);
                boolean exists = activity.database.exists("tbl_allow_notification", "packagename", packageName);
                boolean allow = true;
                // A stored 1 shows the app as allowed and 0 as blocked, and both keep their row.
                // Any other value, for example 2, shows the app as blocked and leaves it out of
                // allowedApps, so the cleanup below deletes its row.
                if (exists) {
                    long allowedValue = activity.database.getLongValue("tbl_allow_notification", "allowed", "packagename", packageName);
                    if (allowedValue == 1 || allowedValue == 0) {
                        if (allowedValue != 1) {
                            allow = false;
                        }
                        allowedApps.add(packageName);
                    } else {
                        allow = false;
                    }
                } else {
                    if (excludeCount != 0 && exists) {
                        allow = false;
                    } else {
                        // Apps not yet stored are allowed by default
                        ContentValues values = new ContentValues();
                        values.put("packagename", packageName);
                        values.put("allowed", 1);
                        activity.database.insert("tbl_allow_notification", values);
                        allowedApps.add(packageName);
                    }
                }
                NotificationAllowedItem item = new NotificationAllowedItem(label, packageName, icon, allow);
                activity.apps.add(item);
            }
            // Remove stored entries for packages that were not listed above
            Map<String, Integer> excludedApps = activity.database.getAll("tbl_allow_notification");
            // getAll may return null, which skips cleanup.
            if (excludedApps != null && excludedApps.size() > 0) {
                for (Map.Entry<String, Integer> entry : excludedApps.entrySet()) {
                    if (isCancelled()) {
                        break;
                    }
                    // Rows for uninstalled or now-skipped packages are deleted, since only listed
                    // packages were added to allowedApps.
                    if (!allowedApps.contains(entry.getKey())) {
                        activity.database.delete("tbl_allow_notification", "packagename", entry.getKey());
                    }
                }
            }
            // String.compareTo is case-sensitive, so "Zoom" sorts before "alarm" because uppercase
            // letters come before lowercase.
            Collections.sort(activity.apps, (appCompare1, appCompare2) -> appCompare1.getAppName().compareTo(appCompare2.getAppName()));
            // With no apps the adapter stays unset, and onPostExecute then leaves the list without
            // an adapter.
            if (activity.apps.size() > 0) {
                activity.adapter = new NotificationAllowedAdapter(activity, R.layout.activity_notification_allowed_apps_row, activity.apps, activity.database);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            NCSettingActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // A fresh list on each run keeps a repeated load from duplicating items.
            activity.apps = new ArrayList<>();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            NCSettingActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (activity.apps != null && activity.apps.size() > 0) {
                activity.listView.setAdapter(activity.adapter);
            }
            // The progress layout is hidden whether or not any apps were found.
            activity.progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches save the new state to NCPreference, so onCreate restores it on the next visit.
     * The list is shown only while the service is on.
     */
    public final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if (checked) {
                Intent startIntent = new Intent(NCSettingActivity.this, NSForegroundService.class);
                startIntent.setAction("arytan.action.start");
                // From Android O on, starting a service from the background needs
                // startForegroundService, and the service must then call startForeground promptly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(startIntent);
                } else {
                    startService(startIntent);
                }
                listView.setVisibility(View.VISIBLE);
                serviceEnabled = true;
                NCPreference.getInstance(getContext()).setIsEnabled(serviceEnabled);
            } else {
                Intent stopIntent = new Intent(NCSettingActivity.this, NSForegroundService.class);
                stopIntent.setAction("arytan.action.stop");
                stopService(stopIntent);
                listView.setVisibility(View.GONE);
                serviceEnabled = false;
                NCPreference.getInstance(getContext()).setIsEnabled(serviceEnabled);
            }
        }
    };

    /**
     * Only sets the result and cancels the load; callers call finish themselves.
     */
    public final void finishWithResult() {

        Intent data = new Intent();
        data.putExtra("nsmanager", String.valueOf(serviceEnabled));

        setResult(RESULT_OK, data);

        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    /**
     * The result is set before finishing so the caller receives "nsmanager".
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
        finish();
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_setting);
        NCPreference.getInstance(getContext());

        NCDatabase.getInstance(getContext()).open();
        database = NCDatabase.getInstance(getContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));

        listView = findViewById(R.id.listView);
        progressLayout = findViewById(R.id.rlProgress);
        SwitchCompat switchBtn = findViewById(R.id.swEnabled);
        // The listener is attached before setChecked below, so restoring an enabled preference
        // turns the default unchecked switch on, fires the listener, and starts the service again.
        // Restoring false on an unchecked switch fires nothing.
        switchBtn.setOnCheckedChangeListener(switchListener);


        if (NCPreference.getInstance(getContext()).getIsEnabled()) {
            switchBtn.setChecked(true);
            listView.setVisibility(View.VISIBLE);
            serviceEnabled = true;
        } else {
            switchBtn.setChecked(false);
            listView.setVisibility(View.GONE);
            serviceEnabled = false;
        }

        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadAppsTask(this);
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Closes the singleton opened in onCreate, after the task has been cancelled.
        NCDatabase.getInstance(getContext()).close();
        super.onDestroy();
    }

    public final Context getContext() {
        return this;
    }
}
