/*
 * Shows the photos stored in the Intruder folder under VaultStorage.rootPath. MyAsyncTask lists
 * the folder on a worker thread and binds a SelfieAdapter. Three seconds later it hides the
 * progress layout, may reveal the menu items, and may show an interstitial. "Delete all" runs on a
 * separate thread that waits for the load, deletes the listed files and clears the adapter on the
 * UI thread. After a restart, the login screen opens unless the app is in the foreground or
 * lockSkipped is set.
 */
package com.tools.intruder.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.tools.applock.ui.AppLockLoginActivity;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.SelfieAdapter;
import unnamed.BaseActivity;
import unnamed.AdCounter;
import unnamed.SettingsManager;
import unnamed.DeviceUtils;
import unnamed.AdManager;
import unnamed.VaultStorage;

public class IntruderSelfieActivity extends BaseActivity {

    public LinearLayout progressLayout;
    public RecyclerView recyclerView;
    public TextView noFilesText;
    public Context context;
    public File selfieDir;
    public SelfieAdapter selfieAdapter;
    /**
     * Listing made by the load task and read again by deleteSelfieFiles.
     */
    public File[] files;
    /**
     * Stored only when intruder_enable is true, which is also the only case in which the delayed
     * runnable reads it.
     */
    public Menu optionsMenu;
    public AsyncTask<Void, Void, Void> asyncTask;
    public androidx.appcompat.app.AlertDialog progressDialog;
    /**
     * lockSkipped is cleared on each onRestart; adsAllowed is assigned only inside the ad
     * condition in onCreate.
     */
    public boolean lockSkipped, premiumUser, adsAllowed;

    public static class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        public final WeakReference<IntruderSelfieActivity> activityReference;

        // only retain a weak reference to the activity
        public MyAsyncTask(IntruderSelfieActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        public Void doInBackground(Void... params) {
            // get a reference to the activity if it is still there
            IntruderSelfieActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) {
                return null;
            }

            // If the folder is missing or empty, files stays null or empty and selfieAdapter is
            // never created, so onPostExecute shows the no-files text.
            if (activity.selfieDir.exists()) {
                activity.files = activity.selfieDir.listFiles();
                if (activity.files != null && activity.files.length != 0) {
                    activity.selfieAdapter = new SelfieAdapter(activity.files);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            IntruderSelfieActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (activity.files == null || activity.files.length == 0) {
                activity.noFilesText.setVisibility(View.VISIBLE);
            } else {
                activity.recyclerView.setAdapter(activity.selfieAdapter);
            }
            // The no-argument Handler uses the current thread's looper, which is the main thread
            // here. The runnable checks the activity again because the 3 * 1000 = 3000 ms delay
            // can outlast it.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                // Using handler with postDelayed called runnable run method
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    activity.progressLayout.setVisibility(View.GONE);
                    // With the feature enabled, the settings and delete items stay hidden until
                    // the load completes and the delay has passed.
                    if (SettingsManager.getInstance(activity.resolveContext()).getBoolean("intruder_enable", false)) {
                        activity.optionsMenu.findItem(R.id.action_settings).setVisible(true);
                        activity.optionsMenu.findItem(R.id.action_delete).setVisible(true);
                    }
                    activity.maybeShowAd();
                }
            }, 3 * 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie);

        //check for premium activation status
        premiumUser = App.updatePremiumActive();
        //load ads for free user
        if (!premiumUser && DeviceUtils.isNetworkConnected(this) && (adsAllowed = LibHelper.b())) {
            AdManager.getInstance().loadInterstitialAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzUxNTE4Mzk3MzQAVQAAAAAAAAAA"));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        context = this;
        progressLayout = findViewById(R.id.llProgress);
        noFilesText = findViewById(R.id.tvNoFilesFound);
        recyclerView = findViewById(R.id.intru_rec_details_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The folder is created here if needed, before the first load lists it.
        selfieDir = new File(VaultStorage.rootPath + File.separator + "Intruder");
        VaultStorage.createDirectory(selfieDir);
        loadSelfies();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_intruder_setting, menu);
        // With the feature disabled, both items show immediately; with it enabled, the menu is
        // stored and the delayed runnable reveals them.
        if (!SettingsManager.getInstance(resolveContext()).getBoolean("intruder_enable", false)) {
            menu.findItem(R.id.action_settings).setVisible(true);
            menu.findItem(R.id.action_delete).setVisible(true);
        } else {
            optionsMenu = menu;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        cancelLoad();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(context, IntruderSettingActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
            showDeleteDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelLoad();
        finish();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The login screen is opened only when the app is not in the foreground and no screen has
        // set lockSkipped.
        if (!App.getInstance().isInForeground() &&
                !isLockSkipped()) {
            openLoginScreen();
        }
        setLockSkipped(false);
    }

    public final void loadSelfies() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        asyncTask = new MyAsyncTask(this);
        asyncTask.execute();
    }

    public final void showDeleteDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_device_info)
                .setTitle(context.getString(R.string.delete_all))
                .setPositiveButton(R.string.yes, this::onDeleteConfirmed)
                .setNegativeButton(R.string.no, IntruderSelfieActivity::onCancelClick);
        builder.create().show();
    }

    public final void cancelLoad() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * The progress dialog is shown before the worker starts and is dismissed by clearSelfies when
     * deletion ends.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        Thread deletionThread;
        showProgress();
        deletionThread = new Thread(this::deleteSelfieFiles);
        deletionThread.start();

        dialog.dismiss();
    }

    /**
     * We are going to delete all files
     */
    private void deleteSelfieFiles() {
        // Waits for a running load so the listing it makes is the one deleted.
        if (asyncTask != null) {
            try {
                // Blocks this worker until the load finishes; exceptions such as cancellation are
                // ignored, and deletion proceeds with whatever files holds.
                asyncTask.get();
            } catch (Exception ignored) {
            }
        }
        if (files != null && files.length != 0) {
            for (File file : files) {
                file.delete();
            }
        }
        runOnUiThread(this::clearSelfies);
    }

    private void clearSelfies() {
        if (selfieAdapter != null) {
            // The size is read before clearing so that the removal notice covers every former
            // item.
            int size = selfieAdapter.getFileCount();
            selfieAdapter.items.clear();
            selfieAdapter.notifyRangeRemoved(0, size);
        }
        dismissProgress();
    }

    public static void onCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public final void openLoginScreen() {
        Intent intent = new Intent(this, AppLockLoginActivity.class);
        intent.putExtra("title", "intruder");
        startActivity(intent);
    }

    //show ads after selfies loaded
    public final void maybeShowAd() {
        // A persisted counter is incremented on each eligible visit, and the ad shows on the first
        // and every third: counts 1 to 6 show at 1, 3 and 6, and only if an interstitial has
        // loaded.
        if (!premiumUser && adsAllowed && DeviceUtils.isNetworkConnected(this)) {
            int showCount = AdCounter.getInstance(resolveContext()).getCount();
            showCount++;
            AdCounter.getInstance(resolveContext()).setCount(showCount);

            if (showCount == 1 || showCount % 3 == 0) {
                if (AdManager.getInstance().isInterstitialLoaded()) {
                    AdManager.getInstance().showInterstitialAd(this, IntruderSelfieActivity::onAdClosed);
                }
            }
        }
    }

    public static void onAdClosed() {
    }

    public final void showProgress() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(R.layout.progress_dialog);
        progressDialog = builder.create();
        progressDialog.show();
    }

    public final void dismissProgress() {
        // Requires showProgress to have created the dialog first.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final Context resolveContext() {
        return this;
    }

    public boolean isLockSkipped() {
        return lockSkipped;
    }

    public void setLockSkipped(boolean lockSkipped) {
        this.lockSkipped = lockSkipped;
    }
}
