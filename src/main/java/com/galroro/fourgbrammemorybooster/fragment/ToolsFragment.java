/*
 * Shows a grid of tool tiles and turns each tap into a launch of that tool's activity, but only
 * once the permissions the tool needs are present. onClick runs the check methods first. A failing
 * check starts a request or shows the usage-access sheet, and the tool is not opened on that tap.
 * Runtime requests go through EasyPermissions with code 1001 for storage and 1002 for phone state.
 * The system result must be forwarded from onRequestPermissionsResult for the denied and granted
 * callbacks to fire, and a permanent denial sends the user to app settings under code 1003. The
 * navigating flag is shared by every open method and cleared in onResume, so only one launch gets
 * through until the fragment resumes.
 */
package com.galroro.fourgbrammemorybooster.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.ui.AppLockLoginActivity;
import com.tools.applock.ui.EnrollPatternLockActivity;
import com.tools.appmanager.ui.AppManagerActivity;
import com.tools.appusage.ui.AppUsageActivity;
import com.tools.bigfileclean.ui.BigFileCleanActivity;
import com.tools.chargemanager.ChargeManagerActivity;
import com.tools.datamonitor.DataMonitorActivity;
import com.tools.deviceinfo.ui.DeviceInfoActivity;
import com.tools.duplicatefile.ui.DuplicateActivity;
import com.tools.gameboost.ui.GameBoostActivity;
import com.tools.noticlean.utility.NCPermission;
import com.tools.privatebrowser.ui.BrowserSplashActivity;
import com.tools.recovery.ui.RecoveryHelpActivity;
import com.tools.whatsappclean.ui.WhatsAppActivity;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles clicks on its own tiles and also receives the EasyPermissions result and rationale
 * callbacks, so one instance serves all three roles.
 */
public class ToolsFragment extends Fragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    private static final String TAG = ToolsFragment.class.getName();
    /**
     * Host activity, stored in onCreateView and used as the Context for permission checks and
     * intents, so the check and open methods rely on the view having been created first.
     */
    private Context activity;
    /**
     * True from the moment an open method starts a launch until onResume. While it is set every
     * open method does nothing, so a quick double tap starts only one activity.
     */
    private boolean navigating = false;
    /**
     * Set when the user declines a rationale dialog, so the denial that follows is not requested
     * again at once.
     */
    private boolean rationaleDeclined = false;

    /**
     * EasyPermissions invokes this once every permission requested under code 1002 is granted; the
     * body is empty, so a grant does not open the tool by itself.
     */
    @AfterPermissionGranted(1002)
    private void afterReadPhonePermissionGranted() {
    }

    @AfterPermissionGranted(1001)
    private void afterStoragePermissionGranted() {
    }

    private boolean hasReadPhonePermission(Context context) {
        return EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE);
    }

    private boolean hasStoragePermission(Context context) {
        return EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Below API 23 permissions are granted at install, so true is returned without asking. From
     * API 23 a missing READ_PHONE_STATE starts request 1002, and false tells onClick not to open
     * the tool yet.
     */
    private boolean checkReadPhonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasReadPhonePermission(activity)) {
                requestReadPhonePermission();
                return false;
            }
        }
        return true;
    }

    /**
     * Same scheme as checkReadPhonePermission, for WRITE_EXTERNAL_STORAGE under request code 1001.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasStoragePermission(activity)) {
                requestStoragePermission();
                return false;
            }
        }
        return true;
    }

    /**
     * Usage access is asked for with a bottom sheet rather than an EasyPermissions request. Below
     * API 21 the check passes at once.
     */
    private boolean checkUsagePermission() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            if (!Utility.hasUsagePermission(activity)) {
                // Show alert asking for "Usage Stats" permission
                AppUsageBottomSheetFragment sheetFragment = new AppUsageBottomSheetFragment();
                sheetFragment.show(requireActivity().getSupportFragmentManager(), sheetFragment.getTag());
                return false;
            }
        }
        return true;
    }

    /**
     * With no stored "lock_pass" (absent or empty) the user is sent to enroll a pattern first.
     * Otherwise lock_type, defaulting to 1, opens the login screen with direction "home" for the
     * values 1 and 2, and any other value launches nothing.
     */
    private void openAppLock() {
        if (!navigating) {
            navigating = true;
            if (TextUtils.isEmpty(AppLockSettPref.getInstance(getContext()).getString("lock_pass", ""))) {
                Intent intent = new Intent(activity, EnrollPatternLockActivity.class);
                startActivity(intent);
            } else {
                int lockType = AppLockSettPref.getInstance(getContext()).getInt("lock_type", 1);
                if (lockType == 1 || lockType == 2) {
                    Intent intent = new Intent(activity, AppLockLoginActivity.class);
                    intent.putExtra("direction", "home");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Each plain open method keeps the same guard: the first call sets navigating and starts the
     * activity, and later calls are ignored until onResume clears the flag.
     */
    private void openAppManager() {
        if (!navigating) {
            navigating = true;
            Intent intent = new Intent(activity, AppManagerActivity.class);
            startActivity(intent);
        }
    }

    private void openAppUsage() {
        if (!navigating) {
            navigating = true;
            Intent intent = new Intent(activity, AppUsageActivity.class);
            startActivity(intent);
        }
    }

    private void openBigFileClean() {
        if (!navigating) {
            navigating = true;
            Intent intent = new Intent(activity, BigFileCleanActivity.class);
            startActivity(intent);
        }
    }

    private void openChargeManager() {
        if (!navigating) {
            navigating = true;
            Intent intent = new Intent(activity, ChargeManagerActivity.class);
            startActivity(intent);
        }
    }

    private void openDataMonitor() {
        if (!navigating) {
            navigating = true;
            Intent intent = new Intent(activity, DataMonitorActivity.class);
            startActivity(intent);
        }
    }

    private void openDeviceInfo() {
        if (!navigating) {
            navigating = true;
            Intent intent = new Intent(activity, DeviceInfoActivity.class);
            startActivity(intent);
        }
    }

    private void openDuplicateFinder() {
        if (!navigating) {
            navigating = true;
            Intent intent = new Intent(activity, DuplicateActivity.class);
            startActivity(intent);
        }
    }

    private void openFileRecovery() {
        if (!navigating) {
            navigating = true;
            Intent intent = new Intent(activity, RecoveryHelpActivity.class);
            startActivity(intent);
        }
    }

    private void openGameBoost() {
        if (!navigating) {
            navigating = true;
            Intent intent = new Intent(activity, GameBoostActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The launch is left to NCPermission.startNotificationActivity, which receives the host
     * activity instead of an intent built here.
     */
    private void openNotificationCleaner() {
        if (!navigating) {
            navigating = true;
            NCPermission.startNotificationActivity(activity);
        }
    }

    private void openPrivateBrowser() {
        if (!navigating) {
            navigating = true;
            Intent intent = new Intent(activity, BrowserSplashActivity.class);
            startActivity(intent);
        }
    }

    private void openWhatsAppCleaner() {
        if (!navigating) {
            navigating = true;
            Intent intent = new Intent(activity, WhatsAppActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Code 1002 ties this request to afterReadPhonePermissionGranted and to the 1002 branch of
     * onPermissionsDenied. The string is the rationale EasyPermissions shows when it asks again.
     */
    private void requestReadPhonePermission() {
        EasyPermissions.requestPermissions(this, getString(R.string.permission_read_phone_message),
                1002, Manifest.permission.READ_PHONE_STATE);
    }

    private void requestStoragePermission() {
        EasyPermissions.requestPermissions(this, getString(R.string.permission_storage_message),
                1001, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Code 1003 is the return from the app settings screen opened in onPermissionsDenied. Storage
     * is checked first, so if both permissions are now held only afterStoragePermissionGranted
     * runs; phone state is tried only while storage is still missing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003) {
            if (hasStoragePermission(getContext())) {
                afterStoragePermissionGranted();
            } else if (hasReadPhonePermission(getContext())) {
                afterReadPhonePermissionGranted();
            }
        }
    }

    /**
     * Maps the tapped tile id to its tool. Tiles that need two permissions use &&, so the second
     * check and its request run only after the first passes, which gives at most one prompt per
     * tap. The notification cleaner, charge manager and private browser tiles open with no check.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_appManager) {
            if (checkStoragePermission()) {
                openAppManager();
            }
        } else if (id == R.id.rl_notificationCleaner) {
            openNotificationCleaner();
        } else if (id == R.id.rl_chargeManager) {
            openChargeManager();
        } else if (id == R.id.rl_gameBoost) {
            if (checkUsagePermission()) {
                openGameBoost();
            }
        } else if (id == R.id.rl_deviceInfo) {
            // Example: with usage access missing, the sheet appears and storage is neither checked
            // nor requested. Once usage access is on, the next tap requests storage if it is
            // missing, and a later tap opens device info.
            if (checkUsagePermission() && checkStoragePermission()) {
                openDeviceInfo();
            }
        } else if (id == R.id.rl_appLock) {
            if (checkUsagePermission()) {
                openAppLock();
            }
        } else if (id == R.id.rl_appUsage) {
            if (checkUsagePermission()) {
                openAppUsage();
            }
        } else if (id == R.id.rl_dataMonitor) {
            if (checkUsagePermission() && checkReadPhonePermission()) {
                openDataMonitor();
            }
        } else if (id == R.id.rl_BigFile) {
            if (checkStoragePermission()) {
                openBigFileClean();
            }
        } else if (id == R.id.rl_private_pb) {
            openPrivateBrowser();
        } else if (id == R.id.rl_duplicateCleaner) {
            if (checkStoragePermission()) {
                openDuplicateFinder();
            }
        } else if (id == R.id.rl_fileRecovery) {
            if (checkStoragePermission()) {
                openFileRecovery();
            }
        } else if (id == R.id.rl_ivWhatsAppCleaner) {
            if (checkStoragePermission()) {
                openWhatsAppCleaner();
            }
        }
    }

    /**
     * Inflates the tool grid and attaches this fragment as click listener to each tile, except the
     * two tiles it may hide.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tools, container, false);
        // Saved before any click can arrive, since the check and open methods read it.
        activity = getActivity();
        RelativeLayout rlAppManager = view.findViewById(R.id.rl_appManager);
        rlAppManager.setOnClickListener(this);
        RelativeLayout rlNotificationCleaner = view.findViewById(R.id.rl_notificationCleaner);
        rlNotificationCleaner.setOnClickListener(this);
        RelativeLayout rlChargeManager = view.findViewById(R.id.rl_chargeManager);
        rlChargeManager.setOnClickListener(this);
        RelativeLayout rlGameBoost = view.findViewById(R.id.rl_gameBoost);
        rlGameBoost.setOnClickListener(this);
        RelativeLayout rlDeviceInfo = view.findViewById(R.id.rl_deviceInfo);
        rlDeviceInfo.setOnClickListener(this);
        RelativeLayout rlAppLock = view.findViewById(R.id.rl_appLock);
        rlAppLock.setOnClickListener(this);
        RelativeLayout rlAppUsage = view.findViewById(R.id.rl_appUsage);
        // A hidden tile gets no listener, so onClick never sees its id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            rlAppUsage.setVisibility(View.GONE);
        } else {
            rlAppUsage.setOnClickListener(this);
        }
        RelativeLayout rlDataMonitor = view.findViewById(R.id.rl_dataMonitor);
        rlDataMonitor.setOnClickListener(this);
        RelativeLayout rlBigFile = view.findViewById(R.id.rl_BigFile);
        rlBigFile.setOnClickListener(this);
        RelativeLayout rlPrivateBrowser = view.findViewById(R.id.rl_private_pb);
        rlPrivateBrowser.setOnClickListener(this);
        RelativeLayout rlDuplicateCleaner = view.findViewById(R.id.rl_duplicateCleaner);
        rlDuplicateCleaner.setOnClickListener(this);
        RelativeLayout rlFileRecovery = view.findViewById(R.id.rl_fileRecovery);
        rlFileRecovery.setOnClickListener(this);
        RelativeLayout rlWhatsAppCleaner = view.findViewById(R.id.rl_ivWhatsAppCleaner);
        // The WhatsApp cleaner tile stays visible only if the package "com.whatsapp" is installed
        // when the view is created.
        if (Utility.isPackageInstalled(getContext(), "com.whatsapp")) {
            rlWhatsAppCleaner.setOnClickListener(this);
        } else {
            rlWhatsAppCleaner.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // After "don't ask again" the system no longer shows the permission dialog, so the user is
        // sent to app settings with code 1003. Otherwise the permission denied under this request
        // code is requested again, unless its rationale dialog was just declined.
        if (rationaleDeclined) {
            // Clearing the flag here means only the single denial right after a declined rationale
            // is skipped. The next denial goes through the checks below again.
            rationaleDeclined = false;
        } else if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The settings screen returns through onActivityResult with code 1003, where the
            // permissions are checked again.
            new AppSettingsDialog.Builder(this)
                    .setRequestCode(1003)
                    .setTitle(R.string.note)
                    .setRationale(R.string.rationale_ask_again)
                    .build()
                    .show();
        } else if (requestCode == 1001 && EasyPermissions.somePermissionDenied(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Asking again after a plain denial lets EasyPermissions show its rationale dialog.
            // Declining that dialog sets rationaleDeclined, which ends this loop.
            requestStoragePermission();
        } else if (requestCode == 1002 && EasyPermissions.somePermissionDenied(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            requestReadPhonePermission();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d(TAG, "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d(TAG, "onRationaleDenied:" + requestCode);
        // Read and cleared by the onPermissionsDenied call that follows.
        rationaleDeclined = true;
    }

    /**
     * Without this hand-off EasyPermissions never learns the result, so neither
     * onPermissionsGranted, onPermissionsDenied nor the AfterPermissionGranted methods would run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Coming back from a launched tool re-enables the tiles by clearing navigating.
     */
    @Override
    public void onResume() {
        super.onResume();
        navigating = false;
    }
}
