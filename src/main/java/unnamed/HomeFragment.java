/*
 * Shows a home screen with animated RAM and storage usage rings and four feature cards, and routes
 * taps to cleaning, boosting, cooling, battery and app-lock screens. onCreateView binds views,
 * starts the ring animations and picks which of three layouts to show from the app's shared
 * clean/boost state; onResume repeats that choice and clears the navigating latch. Each tap first
 * passes through ensureUsageAccess, and junk cleaning also through the all-files check, which can
 * show a dialog leading to requestAllFilesAccess and the result launchers. Two Timers animate the
 * rings and are cancelled in onDestroy.
 */
package unnamed;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.arytan.progressviews.CircleProgressBar;
import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.SDCardInfo;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.ui.TopActionBarAdActivity;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.galroro.fourgbrammemorybooster.widget.ColorArcProgressBar;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.ui.AppLockLoginActivity;
import com.tools.applock.ui.EnrollPatternLockActivity;
import com.tools.batteryinfo.ui.BatteryInfoActivity;
import com.tools.junkclean.ui.JunkCleanActivity;
import com.tools.processmanager.ui.ProcessManageActivity;
import com.tools.phonecooler.ui.PhoneCoolerActivity;

import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Set to the host activity in onCreateView and used as the Context for intents, memory
     * readings and permission checks.
     */
    public Context context;
    public TextView storagePercentText, ramPercentText;
    public CircleProgressBar storageProgress, ramProgress;
    /**
     * Each timer drives one ring's fill animation; startProgressAnimations replaces them, and
     * onDestroy cancels and clears them.
     */
    public Timer ramTimer, storageTimer;
    public TextView ramSizeText, junkSizeText, junkUnitText;
    public RelativeLayout mainLayout, quickCleanLayout, quickBoostLayout;
    public ColorArcProgressBar ramArc, cleanArc;
    /**
     * True when App.updatePremiumActive reports premium; it hides the ads menu item.
     */
    public boolean adsDisabled;
    /**
     * Latch that lets only the first tap launch a screen: each open method sets it and onResume
     * clears it, so repeated taps before the new screen appears start nothing extra.
     */
    public boolean navigating = false;

    /**
     * Both launchers are created during construction, because registerForActivityResult must be
     * called before the fragment is created; this one receives the return from the all-files
     * settings screen.
     */
    public final ActivityResultLauncher<Intent> allFilesLauncher =
            registerForActivityResult(new StartActivityForResult(),
                    result -> {
                        onStorageResult(result);
                    });
    /**
     * Asks for WRITE_EXTERNAL_STORAGE on API 23 to 29 and passes the grant flag to
     * onStoragePermissionResult.
     */
    public final ActivityResultLauncher<String> storagePermissionLauncher =
            registerForActivityResult(new RequestPermission(), isGranted -> {
                onStoragePermissionResult(isGranted);
            });

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        try {
            adsDisabled = App.updatePremiumActive();
        } catch (NullPointerException e) {
            adsDisabled = App.updatePremiumActive();
        }

        // Assigned before startProgressAnimations and refreshCards, which read it.
        context = getActivity();
        ((RelativeLayout) rootView.findViewById(R.id.card1)).setOnClickListener(this);

        ((RelativeLayout) rootView.findViewById(R.id.card2)).setOnClickListener(this);

        ((RelativeLayout) rootView.findViewById(R.id.card3)).setOnClickListener(this);

        ((RelativeLayout) rootView.findViewById(R.id.card4)).setOnClickListener(this);

        storagePercentText = rootView.findViewById(R.id.tvStoragePercentage);
        ramPercentText = rootView.findViewById(R.id.tvRAMPercentage);
        storageProgress = rootView.findViewById(R.id.proStorage);
        storageProgress.setBackgroundColor(getResources().getColor(R.color.home_circle_background));
        // Both gradient stops use the same color, so the arc is drawn in one solid color.
        storageProgress.setGradientProgress(true, new int[]{getResources().getColor(R.color.storage_used_color), getResources().getColor(R.color.storage_used_color)});
        storageProgress.setRoundEdgeProgress(true);
        storageProgress.setStartPositionInDegrees(90);

        ramProgress = rootView.findViewById(R.id.proRAM);
        ramProgress.setBackgroundColor(getResources().getColor(R.color.home_circle_background));
        ramProgress.setGradientProgress(true, new int[]{getResources().getColor(R.color.ram_used_color), getResources().getColor(R.color.ram_used_color)});
        ramProgress.setRoundEdgeProgress(true);
        ramProgress.setStartPositionInDegrees(90);

        ramSizeText = rootView.findViewById(R.id.tvRAMSize);
        junkSizeText = rootView.findViewById(R.id.tvJunkSize);
        junkUnitText = rootView.findViewById(R.id.tvJunkUnit);

        mainLayout = rootView.findViewById(R.id.rlMain);
        quickCleanLayout = rootView.findViewById(R.id.rlQuickClean);
        quickBoostLayout = rootView.findViewById(R.id.rlQuickBoost);

        ramArc = rootView.findViewById(R.id.arcRAM);
        // The arcs start full at 100; refreshCards sets the real value when a quick layout is
        // shown.
        ramArc.setCurrentValues(100);

        cleanArc = rootView.findViewById(R.id.arcClean);
        cleanArc.setCurrentValues(100);

        Button btnBoostNow = rootView.findViewById(R.id.btnBoostNow);
        btnBoostNow.setOnClickListener(this);

        Button btnCleanNow = rootView.findViewById(R.id.btnCleanNow);
        btnCleanNow.setOnClickListener(this);

        setHasOptionsMenu(true);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar_home);
        // Menu inflation is guarded so that a failure is only logged and the toolbar still gets
        // its click listener.
        try {
            toolbar.inflateMenu(R.menu.menu_home_screen);
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar.setOnMenuItemClickListener(
                menuItem -> { return onMenuItemSelected(menuItem); });

        if (adsDisabled) {
            toolbar.getMenu().findItem(R.id.action_ads).setVisible(false);
        }
        // The rings start animating first, then refreshCards chooses the visible layout; both use
        // the views bound above.
        startProgressAnimations();
        refreshCards();

        return rootView;
    }

    /**
     * Handles the confirm button of the all-files dialog by closing it and opening the system
     * access screen.
     */
    private void onClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        requestAllFilesAccess();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks that would otherwise keep posting to a fragment being
        // destroyed.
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
    public void onResume() {
        super.onResume();
        // Returning to this screen re-enables card taps and re-reads the shared state, which other
        // screens may have changed; for example, openProcessManager clears the boost flag.
        navigating = false;
        refreshCards();
    }

    public final void showAllFilesDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
        final View dialogView = View.inflate(getContext(), R.layout.dialog_all_files_access, null);

        final TextView btnConfirm = dialogView.findViewById(R.id.tvConfirm);
        final TextView btnCancel = dialogView.findViewById(R.id.tvCancel);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        final AlertDialog dialog = dialogBuilder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the custom layout draw its own shape.
            // requestFeature runs before show because window features must be requested before
            // content is added.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        // Confirm leads through onClick(dialog, view) to requestAllFilesAccess; cancel only
        // dismisses.
        btnConfirm.setOnClickListener(view -> { onClick(dialog, view); });
        btnCancel.setOnClickListener(view -> { dialog.dismiss(); });

        dialog.setOnDismissListener(dialogInterface -> { dialogInterface.dismiss(); });
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }

    public final void requestStoragePermission() {
        storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Computes RAM and storage use as whole percentages and animates each ring from 0 up to that
     * value, one point per tick.
     */
    public final void startProgressAnimations() {
        // Old timers are cancelled first so that a second call does not leave two tasks stepping
        // the same ring.
        if (ramTimer != null) {
            ramTimer.cancel();
        }
        if (storageTimer != null) {
            storageTimer.cancel();
        }

        ramTimer = new Timer();
        storageTimer = new Timer();

        long availableMemory = DeviceUtils.getAvailableMemory(context);
        long totalMemory = DeviceUtils.getTotalMemory(context);
        // Used share, truncated toward zero: with 8 GB total and 3 GB available, 5/8 × 100 = 62.5,
        // which is shown as 62.
        final int ramPercent = (int) ((double) (totalMemory - availableMemory) / totalMemory * 100.0);
        ramPercentText.setText(String.valueOf(ramPercent));
        ramProgress.setProgress(0);
        // Ticks every 7 ms after a 10 ms delay. Each tick moves to the UI thread and adds 1 until
        // the ring reaches ramPercent, so 62 takes about 62 ticks, roughly 0.45 s. requireActivity
        // throws once the fragment is detached, and the catch only logs it.
        ramTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    requireActivity().runOnUiThread(() -> {
                        if (ramProgress.getProgress() >= ramPercent) {
                            if (ramTimer != null) {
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
        }, 10, 7L);

        SDCardInfo daily = StorageUtil.getSDCardInfo();
        SDCardInfo realtime = StorageUtil.getSystemSpaceInfo(getContext());
        // SD card figures are added only when getSDCardInfo returns one. For example, system
        // storage of 64 GB with 20 free plus a 32 GB card with 12 free gives 64 used of 96, shown
        // as 66.
        long free = daily != null ? daily.free + realtime.free : realtime.free;
        long total = daily != null ? daily.total + realtime.total : realtime.total;
        final int storagePercent = (int) ((double) (total - free) / total * 100.0);

        storagePercentText.setText(String.valueOf(storagePercent));
        storageProgress.setProgress(0);
        // Uses the same stepping as the RAM ring, starting 100 ms after scheduling.
        storageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    requireActivity().runOnUiThread(() -> {
                        if (storageProgress.getProgress() >= storagePercent) {
                            if (storageTimer != null) {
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
        }, 100, 7L);
    }

    /**
     * Shows exactly one of three layouts. Quick clean is checked first, so it wins when both flags
     * are set; otherwise quick boost shows if a boost is pending, or else the main cards. A null
     * shared state also leads to the main cards.
     */
    public final void refreshCards() {
        CleanStatus appStatus = App.getSharedState();
        if (appStatus != null && appStatus.isCleanPending()) {
            mainLayout.setVisibility(View.GONE);
            quickBoostLayout.setVisibility(View.GONE);
            quickCleanLayout.setVisibility(View.VISIBLE);

            SDCardInfo daily = StorageUtil.getSDCardInfo();
            SDCardInfo realtime = StorageUtil.getSystemSpaceInfo(getContext());

            long free = daily != null ? daily.free + realtime.free : realtime.free;
            long total = daily != null ? daily.total + realtime.total : realtime.total;
            // The figure shown as junk is used space, total minus free, combining SD card and
            // system storage as startProgressAnimations does.
            long junk = total - free;
            int percent = (int) ((double) junk / total * 100.0);

            // convertStorageSize splits the byte count into a value and a unit suffix for the two
            // text views.
            StorageSize formattedJunk = StorageUtil.convertStorageSize(junk);

            // Strings longer than four characters, such as 123.4, get a smaller text size of 35 so
            // that they fit.
            if (DeviceUtils.formatOneDecimal(formattedJunk.value).length() > 4) {
                junkSizeText.setTextSize(35);
            }

            String finalSize = DeviceUtils.formatOneDecimal(formattedJunk.value);
            junkSizeText.setText(finalSize);
            junkUnitText.setText(formattedJunk.suffix);
            cleanArc.setCurrentValues(percent);
        } else if (appStatus != null && appStatus.isBoostPending()) {
            int ramPercent = DeviceUtils.getMemoryUsagePercent(getContext());

            mainLayout.setVisibility(View.GONE);
            quickCleanLayout.setVisibility(View.GONE);
            quickBoostLayout.setVisibility(View.VISIBLE);

            ramSizeText.setText(String.valueOf(ramPercent));
            ramArc.setCurrentValues(ramPercent);
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            quickCleanLayout.setVisibility(View.GONE);
            quickBoostLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the WRITE_EXTERNAL_STORAGE result. After a denial, a false rationale flag usually
     * means the system will not prompt again, so unless AccessUtils now reports access, a dialog
     * offers the app's settings screen.
     */
    private void onStoragePermissionResult(Boolean isGranted) {
        if (isGranted) {
            Log.e("Granted", "true");
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.e("Denied", "true");
            } else {
                if (AccessUtils.hasStoragePermission(context)) {
                    Log.e("Granted", "true");
                } else {
                    Log.e("Denied", "true");
                    AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext());
                    dialog.setCancelable(true);
                    dialog.setMessage(getString(R.string.permission_rejection_message));
                    dialog.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> { openAppSettings(dialogInterface, i); });
                    dialog.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> { dialogInterface.dismiss(); });
                    Dialog alert = dialog.create();
                    if (!alert.isShowing()) {
                        alert.show();
                    }
                }
            }
        }
    }

    private void openAppSettings(DialogInterface dialogInterface, int i) {
        try {
            // Opens this app's details page in system settings; if no activity handles that, the
            // general application list opens instead.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getContext().getPackageName());
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // Fall back to the general app list
            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }

    /**
     * Returns false and shows the all-files dialog when AccessUtils reports no all-files access,
     * so the check itself has that side effect.
     */
    public final boolean hasStoragePermission() {
        boolean state = true;

        if (!AccessUtils.hasAllFilesAccess(context)) {
            showAllFilesDialog();
            state = false;
        }
        return state;
    }

    /**
     * The lock item needs usage access first. The method returns false in every case, so the item
     * is not reported as consumed.
     */
    private boolean onMenuItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_lock) {
            if (ensureUsageAccess()) {
                openAppLock();
            }
        } else if (menuItem.getItemId() == R.id.action_ads) {
            openAdsPage();
        }
        return false;
    }

    /**
     * When the usage-stats app op is missing, shows PermissionDialogFragment and returns false so
     * that the caller skips navigation. A failure to show the dialog is only logged, and false is
     * still returned.
     */
    public final boolean ensureUsageAccess() {
        boolean state = true;
        if (!DeviceUtils.hasUsageStatsAppOp(context)) {
            try {
                PermissionDialogFragment newFragment = new PermissionDialogFragment();
                newFragment.show(requireActivity().getSupportFragmentManager(), newFragment.getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
            state = false;
        }
        return state;
    }

    public final void openAppLock() {
       if (!navigating) {
           navigating = true;

           // An empty stored lock_pass means no pattern exists yet, so the user enrolls one.
           // Otherwise lock_type, defaulting to 1, decides the next screen, and only types 1 and 2
           // open the login screen.
           String savedPattern = AppLockSettPref.getInstance(getContext()).getString("lock_pass", "");
           if (TextUtils.isEmpty(savedPattern)) {
               Intent intent = new Intent(context, EnrollPatternLockActivity.class);
               intent.putExtra("direction", "lock");
               startActivity(intent);
           } else {
               int authType = AppLockSettPref.getInstance(getContext()).getInt("lock_type", 1);
               if ((authType == 1) || (authType == 2)) {
                   Intent intent = new Intent(context, AppLockLoginActivity.class);
                   intent.putExtra("direction", "lock");
                   startActivity(intent);
               }
           }
       }
    }

    public final void openBatteryInfo() {
        if (!navigating) {
            navigating = true;
            startActivity(new Intent(context, BatteryInfoActivity.class));
        }
    }

    public final void openTempCheck() {
        if (!navigating) {
            navigating = true;
            startActivity(new Intent(context, PhoneCoolerActivity.class));
        }
    }

    public final void openJunkClean() {
        if (!navigating) {
            navigating = true;
            startActivity(new Intent(context, JunkCleanActivity.class));
        }
    }

    /**
     * Clears the boost-pending flag before leaving, so that on return refreshCards stops showing
     * the quick boost layout unless a clean is pending.
     */
    public final void openProcessManager() {
        if (!navigating) {
            navigating = true;

            if (App.getSharedState() != null) {
                App.getSharedState().setBoostPending(false);
            }
            startActivity(new Intent(context, ProcessManageActivity.class));
        }
    }

    public final void openAdsPage() {
       if (!navigating) {
           navigating = true;
           startActivity(new Intent(context, TopActionBarAdActivity.class));
       }
    }

    /**
     * Called when the user returns from the all-files settings screen; it only logs whether access
     * is now granted.
     */
    private void onStorageResult(ActivityResult o) {
        if (AccessUtils.hasAllFilesAccess(getActivity())) {
            Log.e("Storage 11" , "true");
        } else {
            Log.e("Storage 11" , "false");
        }
    }

    /**
     * On API 30 and up, opens the per-app all-files access screen and falls back to the generic
     * all-files list if launching fails. API 23 to 29 uses the runtime permission, and older
     * versions request nothing because permissions are granted at install there.
     */
    public final void requestAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s", context.getPackageName())));
                allFilesLauncher.launch(intent);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                allFilesLauncher.launch(intent);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        }
    }

    @Override
    public void onClick(View v) {
        // Clean needs usage access and then all-files access, and && stops at the first one
        // missing, so only one permission prompt appears per tap. The other cards need usage
        // access only.
        if ((v.getId() == R.id.btnCleanNow) || (v.getId() == R.id.card1)) {
            if (ensureUsageAccess() && hasStoragePermission()) {
                openJunkClean();
            }
        } else if ((v.getId() == R.id.btnBoostNow) || (v.getId() == R.id.card2)) {
            if (ensureUsageAccess()) {
                openProcessManager();
            }
        } else if (v.getId() == R.id.card3) {
            if (ensureUsageAccess()) {
                openTempCheck();
            }
        } else if (v.getId() == R.id.card4) {
            if (ensureUsageAccess()) {
                openBatteryInfo();
            }
        }
    }
}
