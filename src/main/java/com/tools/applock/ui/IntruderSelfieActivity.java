/*
 * Lists intruder selfie images kept in the public Pictures/AT folder and lets the user delete them
 * all, once storage and camera permissions are granted. onCreate wires the views and calls
 * checkPermissions. When nothing is missing, it hides the permission prompt and starts
 * LoadSelfiesTask, which lists the folder off the main thread and attaches an adapter in
 * onPostExecute. Deleting runs from the options menu through a confirm dialog to a worker thread,
 * which waits for any running load, deletes the listed files and posts clearRecordList back to the
 * UI thread. The fields selfieFiles, recordAdapter and loadTask are shared between the load task
 * and this delete path.
 */
package com.tools.applock.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.adapter.IntrusionRecordDetailsAdapter;
import com.tools.applock.utility.ScreenEvent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntruderSelfieActivity extends AppCompatActivity {

    /**
     * Checked in this order by checkPermissions, so when both are missing, storage comes first in
     * the request and is the result onRequestPermissionsResult inspects.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private Context context;

    /**
     * Snapshot taken by LoadSelfiesTask; deleteAllSelfies deletes exactly these files, so files
     * written after the listing are not removed.
     */
    private File[] selfieFiles;

    private RelativeLayout progressLayout;
    private AlertDialog progressDialog;
    private LinearLayout permissionLayout;
    /**
     * Filled by checkPermissions; empty means everything is granted or the device is below Android
     * M, and requestMissingPermissions then requests nothing.
     */
    private List<String> missingPermissions;
    private RecyclerView recordList;
    private IntrusionRecordDetailsAdapter recordAdapter;
    /**
     * Latest load started by loadSelfies; null until the first load, waited on by deleteAllSelfies
     * and cancelled on back or destroy.
     */
    private AsyncTask<Void, Void, Void> loadTask;

    /**
     * Runs on the UI thread after deletion. The item count is read before the list is cleared, so
     * notifyItemRangeRemoved reports how many rows disappeared. With no adapter, as when the
     * folder was absent or empty, it only dismisses the progress dialog.
     */
    private void clearRecordList() {
        if (recordAdapter != null) {
            int size = recordAdapter.getItemCount();
            recordAdapter.mPictureList.clear();
            recordAdapter.notifyItemRangeRemoved(0, size);
        }
        hideProgressDialog();
    }

    /**
     * Runs on the worker thread started by onDeleteAllConfirmed, so blocking on the load and
     * touching files stays off the main thread.
     */
    private void deleteAllSelfies() {
        // Waits for a running load so the snapshot it lists is the one deleted.
        AsyncTask<Void, Void, Void> task = loadTask;
        if (task != null) {
            try {
                task.get();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; deletion still goes ahead with whatever snapshot is
                // present.
                Thread.currentThread().interrupt();
            } catch (ExecutionException | CancellationException ignored) {
            }
        }

        if (selfieFiles != null && selfieFiles.length != 0) {
            for (File image : selfieFiles) {
                //noinspection ResultOfMethodCallIgnored
                image.delete();
            }
        }
        // Adapter notifications and dialog dismissal must happen on the main thread, hence the
        // post back.
        runOnUiThread(this::clearRecordList);
    }

    /**
     * Positive button of the delete-all dialog. Below Android M the check is skipped because
     * permissions are granted at install. On M and above, nothing happens and the dialog stays
     * open if either permission is missing.
     */
    private void onDeleteAllConfirmed(DialogInterface dialog, int i) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Created before the thread starts, so clearRecordList has this dialog to dismiss when
        // deletion ends.
        showProgressDialog();
        new Thread(this::deleteAllSelfies).start();
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_intruder_selfie);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        this.context = this;
        // Registered for ScreenEvent from here until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        Button btnPermission = findViewById(R.id.btnPermission);
        btnPermission.setOnClickListener(this::requestMissingPermissions);
        permissionLayout = findViewById(R.id.llAskPermission);
        progressLayout = findViewById(R.id.rlProgress);
        recordList = findViewById(R.id.intru_rec_details_list);
        recordList.setLayoutManager(new LinearLayoutManager(context));

        // Loads right away only when every permission is already granted; otherwise the permission
        // layout stays until btnPermission is used.
        checkPermissions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_intruder_setting, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        cancelLoading();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            Intent resultIntent = new Intent(this, IntruderSettingActivity.class);
            startActivity(resultIntent);
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
            showDeleteAllDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openAppSettings(DialogInterface dialog, int i) {
        Intent intent = new Intent();
        // Opens this app's details screen in system settings, identified by a package: URI, where
        // permissions can be granted by hand.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] j) {
        String message;
        // 101 is the request code used by requestMissingPermissions. Only the first result is
        // examined, and it belongs to the first missing permission in REQUIRED_PERMISSIONS order.
        if (i == 101) {
            if (j.length > 0 && j[0] == PackageManager.PERMISSION_GRANTED) {
                // Re-runs the full check, so if the other permission is still missing, nothing
                // loads and the prompt stays.
                checkPermissions();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    message = this.getString(R.string.permission_select_storage);
                } else {
                    message = ContextCompat.checkSelfPermission(this.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ? this.getString(R.string.permission_select_camera) : "";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message)
                        .setPositiveButton(R.string.ok, this::openAppSettings);
                builder.create();
                builder.show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenEvent(ScreenEvent screenEvent) {
        if (screenEvent.message) {
            Intent intent = new Intent(context, AppLockLoginActivity.class);
            intent.putExtra("direction", "screen_off");
            startActivity(intent);
        }
    }

    /**
     * Static with a WeakReference so a pending task does not keep a finished activity alive; each
     * callback checks the reference and isFinishing before touching the activity.
     */
    private static class LoadSelfiesTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<IntruderSelfieActivity> activityRef;

        LoadSelfiesTask(IntruderSelfieActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            IntruderSelfieActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return null;
            // Reads the AT subfolder of the public Pictures directory; a missing folder leaves
            // selfieFiles and recordAdapter as they were.
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/AT";
            File directory = new File(path);
            if (directory.exists()) {
                activity.selfieFiles = directory.listFiles();
                if (activity.selfieFiles != null && activity.selfieFiles.length != 0) {
                    // Built on the background thread but attached to the RecyclerView only in
                    // onPostExecute on the main thread.
                    activity.recordAdapter = new IntrusionRecordDetailsAdapter(activity.selfieFiles);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            IntruderSelfieActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;
            // With no files the list gets no adapter and only the progress overlay is hidden.
            if (activity.selfieFiles != null && activity.selfieFiles.length != 0) {
                activity.recordList.setAdapter(activity.recordAdapter);
            }
            activity.progressLayout.setVisibility(View.GONE);
        }
    }

    private void loadSelfies() {
        // Cancels an earlier load so only the newest task writes the shared fields.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadSelfiesTask(this);
        loadTask.execute();
    }

    private void cancelLoading() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    private void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.progress_dialog);
        progressDialog = builder.create();
        progressDialog.show();
    }

    /**
     * Click handler of btnPermission; requests all permissions collected by checkPermissions under
     * request code 101.
     */
    private void requestMissingPermissions(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!missingPermissions.isEmpty()) {
                requestPermissions(missingPermissions.toArray(new String[0]), 101);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops a running load as the screen closes.
        cancelLoading();
        finish();
    }

    private void checkPermissions() {
        // Rebuilt on every call, so a permission granted since the last check drops out of the
        // list.
        missingPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : REQUIRED_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }
        }

        if (missingPermissions != null && missingPermissions.isEmpty()) {
            permissionLayout.setVisibility(View.GONE);
            loadSelfies();
        }
    }

    /**
     * Confirm dialog for deleting all selfies; Yes continues in onDeleteAllConfirmed and No only
     * dismisses.
     */
    private void showDeleteAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_device_info)
                .setTitle(context.getString(R.string.delete_all))
                .setPositiveButton(R.string.yes, this::onDeleteAllConfirmed)
                .setNegativeButton(R.string.no, IntruderSelfieActivity::dismissDialog);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reached only through clearRecordList, after showProgressDialog created the dialog for this
     * deletion.
     */
    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
