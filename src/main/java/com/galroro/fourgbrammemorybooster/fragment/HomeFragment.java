/*
 * Drives a home screen that shows animated RAM and storage usage meters and opens the cleaning,
 * boosting, cooling, power-saving, app-lock and ad screens. onCreateView binds the views, starts
 * the meter animations and picks which card layout to show; onResume clears the navigation guard
 * and picks the layout again from the shared QuickMemoryEvent flags. Each click passes the
 * usage-access check, and for cleaning also the storage check, before an open method starts an
 * activity. Storage permission results come back through EasyPermissions or through the app
 * settings screen, and both paths end in opening junk clean.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.arytan.progressviews.CircleProgressBar;
import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.SDCardInfo;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.event.QuickMemoryEvent;
import com.galroro.fourgbrammemorybooster.ui.TopActionBarAdActivity;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.galroro.fourgbrammemorybooster.widget.ColorArcProgressBar;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.ui.AppLockLoginActivity;
import com.tools.applock.ui.EnrollPatternLockActivity;
import com.tools.junkclean.ui.JunkCleanActivity;
import com.tools.phoneboost.ui.PhoneBoostActivity;
import com.tools.phonecooler.ui.PhoneCoolerActivity;
import com.tools.powersaving.ui.PowerSavingActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeFragment extends Fragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    private static final String TAG = HomeFragment.class.getName();

    private CircleProgressBar storageProgress;
    private CircleProgressBar ramProgress;

    private TextView storagePercentage;
    private TextView ramPercentage;

    private TextView ramSize;
    private TextView junkSize;
    private TextView junkUnit;

    private RelativeLayout mainLayout;
    private RelativeLayout quickCleanLayout;
    private RelativeLayout quickBoostLayout;

    Button boostButton;
    Button cleanButton;

    private ColorArcProgressBar ramArc;
    private ColorArcProgressBar cleanArc;

    private Toolbar toolbar;

    /**
     * Drives the RAM meter animation; replaced on each refresh and cancelled once the meter
     * reaches its target or in onDestroy.
     */
    private Timer ramTimer;

    /**
     * Set to the hosting activity in onCreateView, and used as the Context for intents, memory
     * readings and permission checks.
     */
    private Context context;

    private Timer storageTimer;

    /**
     * Read once in onCreateView; when true, the ads menu item is hidden.
     */
    private boolean isPurchased;

    /**
     * Blocks a second activity launch until onResume clears it, so repeated taps start only one
     * screen.
     */
    private boolean navigating = false;

    /**
     * Run by EasyPermissions when request 1001 is granted, and called directly from
     * onActivityResult after the settings screen; either way it goes on to junk clean.
     */
    @AfterPermissionGranted(1001)
    private void afterStoragePermissionGranted() {
        openJunkClean();
    }

    /**
     * Resets both meters to 0 and moves each toward its used percentage one step per 7 ms tick,
     * while the number labels show the final value at once.
     */
    private void refreshUsageMeters() {
        // A cancelled Timer can't accept new tasks, so the old timers are stopped and fresh ones
        // are created.
        if (null != ramTimer) {
            ramTimer.cancel();
        }
        if (null != storageTimer) {
            storageTimer.cancel();
        }
        ramTimer = null;
        storageTimer = null;
        ramTimer = new Timer();
        storageTimer = new Timer();

        long currentAvailRAM = Utility.getAvailRAMMemory(context);
        long totalRAM = Utility.getTotalRAMMemory(context);

        // Dividing by a double avoids integer division, and the cast truncates the result: total
        // 4000 and available 1000 give 3000/4000*100 = 75.
        int ramPercent = (int) (((totalRAM - currentAvailRAM) / (double) totalRAM) * 100);
        ramPercentage.setText(String.valueOf(ramPercent));
        ramProgress.setProgress(0);

        // First tick after 10 ms; reaching 75 takes about 75 ticks, roughly half a second.
        ramTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Progress views are changed only on the UI thread; any exception here, such
                    // as when there is no activity, is printed and that tick ends.
                    getActivity().runOnUiThread(() -> {
                        // Cancels the timer once the bar reaches the target, so no further steps
                        // are posted.
                        if (ramProgress.getProgress() >= ramPercent) {
                            if (null != ramTimer) {
                                ramTimer.cancel();
                            }
                        } else {
                            ramProgress.setProgress(ramProgress.getProgress() + 1);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10, 7);

        // With an SD card, its space is added to system space: system total 64 with 16 free plus
        // SD total 32 with 8 free gives total 96 and free 24, so 75 percent used.
        SDCardInfo sdCardInfo = StorageUtil.getSDCardInfo();
        SDCardInfo systemSpaceInfo = StorageUtil.getSystemSpaceInfo(getContext());
        long totalStorage;
        long freeStorage;
        if (null != sdCardInfo) {
            freeStorage = sdCardInfo.free + systemSpaceInfo.free;
            totalStorage = sdCardInfo.total + systemSpaceInfo.total;
        } else {
            freeStorage = systemSpaceInfo.free;
            totalStorage = systemSpaceInfo.total;
        }

        int storagePercent = (int) (((totalStorage - freeStorage) / (double) totalStorage) * 100);
        storagePercentage.setText(String.valueOf(storagePercent));
        storageProgress.setProgress(0);

        // Starts after 100 ms instead of 10, so the storage meter begins slightly after the RAM
        // meter.
        storageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    getActivity().runOnUiThread(() -> {
                        if (storageProgress.getProgress() >= storagePercent) {
                            if (null != storageTimer) {
                                storageTimer.cancel();
                            }
                        } else {
                            storageProgress.setProgress(storageProgress.getProgress() + 1);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100, 7);
    }

    /**
     * Shows exactly one of three layouts: the quick clean card when the shared event asks for
     * clean, otherwise the quick boost card when it asks for boost, otherwise the main layout.
     * Clean wins when both flags are set, and a null event means the main layout.
     */
    private void updateQuickActionCards() {

        QuickMemoryEvent quickMemoryEvent = App.getQuickMemoryEvent();

        if (null != quickMemoryEvent && quickMemoryEvent.isShowClean()) {

            mainLayout.setVisibility(View.GONE);
            quickBoostLayout.setVisibility(View.GONE);
            quickCleanLayout.setVisibility(View.VISIBLE);

            // Same storage sum as refreshUsageMeters, but this card shows the used amount, not a
            // free one.
            SDCardInfo sdCardInfo = StorageUtil.getSDCardInfo();
            SDCardInfo systemSpaceInfo = StorageUtil.getSystemSpaceInfo(getContext());
            long totalStorage;
            long freeStorage;
            if (null != sdCardInfo) {
                freeStorage = sdCardInfo.free + systemSpaceInfo.free;
                totalStorage = sdCardInfo.total + systemSpaceInfo.total;
            } else {
                freeStorage = systemSpaceInfo.free;
                totalStorage = systemSpaceInfo.total;
            }

            long usedStorage = totalStorage - freeStorage;

            int storagePercent = (int) (((usedStorage) / (double) totalStorage) * 100);

            // convertStorageSize splits the used amount into a value and a unit suffix, which go
            // into two labels.
            StorageSize storageSize = StorageUtil.convertStorageSize(usedStorage);
            // A formatted value longer than four characters gets a smaller text size so it fits
            // the card; nothing here sets the size back.
            if (Utility.getSingleDigitValue(storageSize.value).length() > 4)
                junkSize.setTextSize(35);
            junkSize.setText(Utility.getSingleDigitValue(storageSize.value));
            junkUnit.setText(storageSize.suffix);
            cleanArc.setCurrentValues(storagePercent);

        } else if (null != quickMemoryEvent && quickMemoryEvent.isShowBoost()) {

            // The boost card takes its percentage from Utility rather than from the
            // available/total calculation the meters use.
            int ramPercent = Utility.getUsedRAMPercentage(getContext());

            mainLayout.setVisibility(View.GONE);
            quickCleanLayout.setVisibility(View.GONE);
            quickBoostLayout.setVisibility(View.VISIBLE);

            ramSize.setText(String.valueOf(ramPercent));
            ramArc.setCurrentValues(ramPercent);

        } else {

            mainLayout.setVisibility(View.VISIBLE);
            quickCleanLayout.setVisibility(View.GONE);
            quickBoostLayout.setVisibility(View.GONE);
        }
    }

    private boolean hasStoragePermission(Context ctx) {
        return EasyPermissions.hasPermissions(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runtime permissions apply from API 23; below that, this returns true. When the permission is
     * missing, it starts a request and returns false, and a later grant arrives through
     * afterStoragePermissionGranted.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasStoragePermission(context)) {
                requestStoragePermission();
                return false;
            }
        }
        return true;
    }

    /**
     * Usage access is checked from API 21. When it is missing, a bottom sheet is shown and the
     * caller gets false, so nothing opens on this tap.
     */
    private boolean checkUsagePermission() {
        if (Build.VERSION.SDK_INT >= 21) {
            if (!Utility.hasUsagePermission(context)) {
                try {
                    AppUsageBottomSheetFragment bottomSheetDialogFragment = new AppUsageBottomSheetFragment();
                    bottomSheetDialogFragment.show(requireActivity().getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false for every item, including the handled ones.
     */
    private boolean handleMenuItem(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_ads:
                openAdActivity();
                break;
            case R.id.action_lock:
                // App lock also needs usage access first.
                if (checkUsagePermission())
                    openAppLock();
                break;
        }
        return false;
    }

    private void openAppLock() {
        if (!navigating) {
            navigating = true;
            // An empty or missing lock_pass opens pattern enrollment; otherwise the login screen
            // decides access.
            if (TextUtils.isEmpty(AppLockSettPref.getInstance(getContext()).getString("lock_pass", ""))) {
                Intent intent = new Intent(context, EnrollPatternLockActivity.class);
                startActivity(intent);
            } else {
                int loginType = AppLockSettPref.getInstance(getContext()).getInt("lock_type", 1);
                // lock_type defaults to 1. Only types 1 and 2 open the login screen; any other
                // value opens nothing, and navigating stays true until onResume.
                if (loginType == 1 || loginType == 2) {
                    Intent intent = new Intent(context, AppLockLoginActivity.class);
                    intent.putExtra("direction", "home");
                    startActivity(intent);
                }
            }
        }
    }


    private void openPowerSaving() {
        if (!navigating) {
            navigating = true;
            Intent intent = new Intent(context, PowerSavingActivity.class);
            startActivity(intent);
        }
    }

    private void openPhoneCooler() {
        if (!navigating) {
            navigating = true;
            Intent intent = new Intent(context, PhoneCoolerActivity.class);
            startActivity(intent);
        }
    }

    private void openJunkClean() {
        if (!navigating) {
            navigating = true;
            Intent intent = new Intent(context, JunkCleanActivity.class);
            startActivity(intent);
        }
    }

    private void openPhoneBoost() {
        if (!navigating) {
            navigating = true;
            // Clears the shared boost flag, so after returning, onResume no longer shows the quick
            // boost card.
            if (null != App.getQuickMemoryEvent()) {
                App.getQuickMemoryEvent().setShowBoost(false);
            }
            Intent intent = new Intent(context, PhoneBoostActivity.class);
            startActivity(intent);
        }
    }

    private void openAdActivity() {
        if (!navigating) {
            navigating = true;
            Intent intent = new Intent(context, TopActionBarAdActivity.class);
            startActivity(intent);
        }
    }

    private void requestStoragePermission() {
        EasyPermissions.requestPermissions(this,
                getString(R.string.permission_storage_message),
                1001,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the code given to the settings dialog in onPermissionsDenied. Permission is
        // checked again because the user may leave settings without granting it.
        if (requestCode == 1002) {
            if (hasStoragePermission(getContext())) {
                afterStoragePermissionGranted();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each card shares a case with its matching Now button, so both routes do the same thing.
        switch (view.getId()) {
            case R.id.card2:
            case R.id.btnBoostNow:
                if (checkUsagePermission())
                    openPhoneBoost();
                break;
            case R.id.card1:
            case R.id.btnCleanNow:
                // && short-circuits: the storage request is made only once usage access is
                // present, so at most one prompt appears per tap.
                if (checkUsagePermission() && checkStoragePermission())
                    openJunkClean();
                break;
            case R.id.card3:
                if (checkUsagePermission())
                    openPhoneCooler();
                break;
            case R.id.card4:
                if (checkUsagePermission())
                    openPowerSaving();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Purchase state is read once here and decides whether the ads item is hidden further
        // down.
        isPurchased = App.getIsPurchased();

        // context must be set before refreshUsageMeters and the click handlers use it.
        context = getActivity();

        RelativeLayout card1 = view.findViewById(R.id.card1);
        card1.setOnClickListener(this);

        RelativeLayout card2 = view.findViewById(R.id.card2);
        card2.setOnClickListener(this);

        RelativeLayout card3 = view.findViewById(R.id.card3);
        card3.setOnClickListener(this);

        RelativeLayout card4 = view.findViewById(R.id.card4);
        card4.setOnClickListener(this);

        storagePercentage = view.findViewById(R.id.tvStoragePercentage);
        ramPercentage = view.findViewById(R.id.tvRAMPercentage);

        storageProgress = view.findViewById(R.id.proStorage);
        storageProgress.setBackgroundColor(getResources().getColor(R.color.home_circle_background));
        storageProgress.setLinearGradientProgress(true, new int[]{getResources().getColor(R.color.storage_used_color),
                getResources().getColor(R.color.storage_used_color)});
        storageProgress.setRoundEdgeProgress(true);
        storageProgress.setStartPositionInDegrees(90);

        ramProgress = view.findViewById(R.id.proRAM);
        ramProgress.setBackgroundColor(getResources().getColor(R.color.home_circle_background));
        ramProgress.setLinearGradientProgress(true, new int[]{getResources().getColor(R.color.ram_used_color),
                getResources().getColor(R.color.ram_used_color)});
        ramProgress.setRoundEdgeProgress(true);
        ramProgress.setStartPositionInDegrees(90);

        ramSize = view.findViewById(R.id.tvRAMSize);
        junkSize = view.findViewById(R.id.tvJunkSize);
        junkUnit = view.findViewById(R.id.tvJunkUnit);

        mainLayout = view.findViewById(R.id.rlMain);
        quickCleanLayout = view.findViewById(R.id.rlQuickClean);
        quickBoostLayout = view.findViewById(R.id.rlQuickBoost);

        ramArc = view.findViewById(R.id.arcRAM);
        // Both arcs start at 100; updateQuickActionCards overwrites the arc of whichever card it
        // shows.
        ramArc.setCurrentValues(100);
        cleanArc = view.findViewById(R.id.arcClean);
        cleanArc.setCurrentValues(100);

        boostButton = view.findViewById(R.id.btnBoostNow);
        boostButton.setOnClickListener(this);

        cleanButton = view.findViewById(R.id.btnCleanNow);
        cleanButton.setOnClickListener(this);

        setHasOptionsMenu(true);
        toolbar = view.findViewById(R.id.toolbar_home);
        try {
            // An error while inflating the menu is printed, and setup continues.
            toolbar.inflateMenu(R.menu.menu_home_screen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Toolbar item clicks go through handleMenuItem.
        this.toolbar.setOnMenuItemClickListener(this::handleMenuItem);
        if (isPurchased) {
            this.toolbar.getMenu().findItem(R.id.action_ads).setVisible(false);
        }
        // The meters animate only when the view is created; onResume refreshes only the card
        // choice.
        refreshUsageMeters();
        updateQuickActionCards();

        return view;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops ticks that would otherwise keep posting view updates after the fragment
        // is destroyed.
        if (ramTimer != null) {
            ramTimer.cancel();
            ramTimer = null;
        }
        if (storageTimer != null) {
            storageTimer.cancel();
            storageTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Only a permanent denial shows the settings dialog; a plain denial does nothing further.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRequestCode(1002)
                    .setTitle(R.string.note)
                    .setRationale(R.string.rationale_ask_storage)
                    .build()
                    .show();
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
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets EasyPermissions call the callbacks here and run the
        // @AfterPermissionGranted(1001) method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from any launched screen re-enables navigation and rereads the shared flags,
        // which openPhoneBoost may have changed.
        navigating = false;
        updateQuickActionCards();
    }
}
