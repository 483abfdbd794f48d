/*
 * Entry screen for junk cleaning that makes sure the app holds broad storage access before moving
 * on. Tapping clean checks access; if it is missing, a custom dialog offers to request it. On
 * Android 11 and up that opens the all-files settings page through settingsLauncher, and on 6 to
 * 10 it asks for WRITE_EXTERNAL_STORAGE through permissionLauncher. Each result callback ends in
 * the clean screen, a dialog leading to app settings, or the access dialog again. Cancelling or
 * closing goes to MainActivity, and both screen transitions finish this activity.
 */
package com.tools.junkclean.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.ui.MainActivity;

import unnamed.AccessUtils;
import unnamed.BaseActivity;

public class JunkFirstScreenActivity extends BaseActivity {


    public final ActivityResultLauncher<Intent> settingsLauncher;
    public final ActivityResultLauncher<String> permissionLauncher;

    public JunkFirstScreenActivity() {
        // Both launchers are registered during construction, because the Activity Result API
        // requires registration before the activity reaches STARTED; registering later, e.g. in a
        // click handler, throws.
        settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onSettingsResult(result));
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                granted -> onPermissionResult(granted));
    }


    private void onConfirmAllFiles(AlertDialog dialog, View v) {
        dialog.dismiss();
        requestAllFilesAccess();
    }

    private void onCancelAllFiles(AlertDialog dialog, View v) {
        dialog.dismiss();
        openMainScreen();
    }

    private void onSettingsResult(ActivityResult result) {
        // Runs whenever the user returns from the all-files page, whatever the result code, and
        // re-reads access instead of trusting the result. If access is still missing,
        // checkStoragePermission shows the access dialog again, so the user loops until granting
        // or cancelling.
        if (AccessUtils.hasAllFilesAccess(getActivityContext())) {
            Log.e("Storage 11", "true");
            openJunkCleanScreen();
        } else {
            Log.e("Storage 11", "false");
            checkStoragePermission();
        }
    }

    /**
     * Opens this app's page in system settings so a denied permission can be switched on by hand;
     * if no activity handles that intent, the general app list opens instead.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getActivityContext().getPackageName());
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }



    private void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            Log.e("Granted", "true");
            openJunkCleanScreen();
        } else {

            // After a denial, no rationale usually means the system will not prompt again, so app
            // settings is the remaining route; the permission is re-read first in case it is held
            // anyway.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(JunkFirstScreenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (showRationale) {
                Log.e("Denied", "true");
            } else {
                if (AccessUtils.hasStoragePermission(getActivityContext())) {
                    Log.e("Granted", "true");
                    openJunkCleanScreen();
                } else {
                    Log.e("Denied", "true");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
                    builder.setCancelable(true);
                    builder.setMessage(getString(R.string.permission_rejection_message));
                    builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> openAppSettings(dialog, which));
                    builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dismissDialog(dialog, which));
                    Dialog open_settings_dialog = builder.create();
                    if (!open_settings_dialog.isShowing()) {
                        open_settings_dialog.show();
                    }
                }
            }
        }
    }


    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * If access is missing, checkStoragePermission has already shown the access dialog, and the
     * flow continues from that dialog's buttons.
     */
    private void onCleanClicked(View v) {
        if (checkStoragePermission()) {
            openJunkCleanScreen();
        }

    }

    private void onCloseClicked(View v) {
        openMainScreen();
    }

    public final void showAllFilesAccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        View dialogView = View.inflate(getActivityContext(), R.layout.dialog_all_files_access, null);
        TextView tvConfirm = dialogView.findViewById(R.id.tvConfirm);
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // The transparent background lets the inflated layout's own shape replace the default
        // frame, and the title feature has to be requested before show() installs the content.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        tvConfirm.setOnClickListener(v -> onConfirmAllFiles(dialog, v));
        tvCancel.setOnClickListener(v -> onCancelAllFiles(dialog, v));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    public final void openMainScreen() {
        startActivity(new Intent(getActivityContext(), MainActivity.class));
        finish();
    }


    /**
     * MainActivity is started first and JunkCleanActivity on top of it, so backing out of cleaning
     * lands on the main screen even though this activity finishes.
     */
    public final void openJunkCleanScreen() {
        Intent intent = new Intent(JunkFirstScreenActivity.this, MainActivity.class);
        startActivity(intent);

        Intent intent1 = new Intent(JunkFirstScreenActivity.this, JunkCleanActivity.class);
        startActivity(intent1);
        finish();
    }


    /**
     * Returns whether all-files access is held right now and, as a side effect, shows the access
     * dialog when it is not, so callers only act on true.
     */
    public final boolean checkStoragePermission() {
        boolean allFilesAccess = AccessUtils.hasAllFilesAccess(getActivityContext());

        if (!allFilesAccess) {
            showAllFilesAccessDialog();
        }

        return allFilesAccess;
    }

    public final void requestAllFilesAccess() {
        int version = Build.VERSION.SDK_INT;

        // From R up, the all-files page for this package opens through a package:<package name>
        // URI, and if launching it throws, the generic all-files list opens. Versions 6 to 10 use
        // the runtime permission; below M neither branch runs and nothing is requested.
        if (version >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", getActivityContext().getPackageName())));
                settingsLauncher.launch(intent);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                settingsLauncher.launch(intent);
            }
        } else if (version >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        }
    }

    public final void requestStoragePermission() {
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public final Context getActivityContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_first_screen);
        findViewById(R.id.ivClose).setOnClickListener(v -> onCloseClicked(v));
        findViewById(R.id.btnClean).setOnClickListener(v -> onCleanClicked(v));

    }


}
