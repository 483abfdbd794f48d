/*
 * Scans storage for large files in the background and lets the user delete them from a list.
 * onCreate binds the views, creates the main-thread Handler and then starts scanBigFiles. The scan
 * listener adds each found file's length to totalSize. On completion it posts the formatted total,
 * installs the adapter and, 3 seconds later, hides the scanning layout and may show an
 * interstitial ad. A press on the clean button goes through a tip dialog until "remind" is stored
 * as true, then into cleanFiles. cleanFiles runs the clean task under a dustbin animation and
 * refreshes the totals when that dialog is dismissed.
 */
package com.tools.bigfileclean.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.tools.bigfileclean.animation.DustbinDialog;

import java.io.File;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.BigFileAdapter;
import unnamed.BigFileItem;
import unnamed.BigFileScanListener;
import unnamed.BigFileScanTask;
import unnamed.AdManager;
import unnamed.CheckState;
import unnamed.DeviceUtils;
import unnamed.FileCleanTask;
import unnamed.ResourceReleaser;
import unnamed.ScanStatsHelper;
import unnamed.SettingsPrefs;

public class BigFileCleanActivity extends BaseActivity implements View.OnClickListener {

    public Button cleanButton;
    public RecyclerView recyclerView;
    public TextView totalMemoryText;
    public TextView totalMemoryTypeText;
    public LinearLayout scanLayout;
    public BigFileAdapter adapter;
    public boolean isPremium;
    public Handler handler;
    /**
     * Running sum in bytes of the lengths reported by onFileFound. onBegin resets it, and
     * onComplete displays it as the scan total.
     */
    public long totalSize;
    /**
     * Written from outside through setDeletedCount. It is read by the toast when the dustbin
     * dialog closes and then reset to 0.
     */
    public int deletedCount;
    /**
     * Set only in onCreate, and only when the user is not premium and the device is online.
     * showInterstitialAd shows nothing while this is false.
     */
    public boolean adReady;


    /**
     * Flips the shared state and the icon, and stores the new value under "remind" on every tap,
     * not on confirm. Ticking the box and then pressing cancel still keeps the tip from showing on
     * later clean presses.
     */
    private void toggleRemind(CheckState checkState, ImageView ivRemindCb, View v) {
        if (checkState.isChecked()) {
            checkState.setChecked(false);
            ivRemindCb.setImageResource(R.drawable.ic_checkbox_uncheck);
            SettingsPrefs.getInstance(getThisContext()).putBoolean("remind", false);
        } else {
            checkState.setChecked(true);
            ivRemindCb.setImageResource(R.drawable.ic_checkbox_check);
            SettingsPrefs.getInstance(getThisContext()).putBoolean("remind", true);
        }
    }

    public static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void dismissTipAndClean(AlertDialog dialog, View v) {
        dialog.dismiss();
        cleanFiles();
    }

    /**
     * Runs when the dustbin dialog closes. The label shows the adapter's remaining total.
     * updateCleanButton(0) runs after the enable, so its check on the formatted value decides the
     * button's final state.
     */
    private void onCleanDialogDismissed(DialogInterface dialogInterface) {
        cleanButton.setEnabled(true);
        postTotalSize(adapter.totalSize());
        updateCleanButton(0);
        adapter.notifyDataSetChanged();
        // deletedCount is read here before it is reset below, so the toast reports this clean's
        // count.
        Toast.makeText(getThisContext(), getString(R.string.deleted_files, deletedCount), Toast.LENGTH_SHORT).show();
        deletedCount = 0;
    }

    private void updateTotalSizeText(StorageSize f) {
        totalMemoryText.setText(String.valueOf(f.value));
        totalMemoryTypeText.setText(f.suffix);
    }

    public static void noOpAdCallback() {
    }

    /**
     * The listener reaches the activity's fields through the static accessors at the end of the
     * class. All of its view updates are routed through the handler.
     */
    public final void scanBigFiles() {
        new BigFileScanTask(new BigFileScanListener() {
            @Override
            public void onBegin() {
                totalSize = 0;
            }

            @Override
            public void onComplete(List<BigFileItem> files) {
                // Stops here if the activity is already destroyed, so no views or handler posts
                // are touched after teardown.
                if (BigFileCleanActivity.this.isDestroyed()) return;
                // The displayed total is the sum built in onFileFound, not the adapter's total.
                postTotalSize(getTotalSize(BigFileCleanActivity.this));
                // If the list is null or empty, no adapter is created. adapter then stays null,
                // and cleanFiles does nothing.
                if (files != null && files.size() > 0) {
                    // Constructed only for its constructor's effect; the instance is not kept.
                    new ScanStatsHelper(getContextOf(BigFileCleanActivity.this));
                    adapter = new BigFileAdapter(files, getContextOf(BigFileCleanActivity.this));
                    getRecyclerView(BigFileCleanActivity.this).setHasFixedSize(true);
                    getRecyclerView(BigFileCleanActivity.this).setLayoutManager(new LinearLayoutManager(getContextOf(BigFileCleanActivity.this)));
                    getRecyclerView(BigFileCleanActivity.this).setAdapter(adapter);
                }
                // Runs whether or not files were found. onDestroy removes it if it is still
                // pending.
                getHandler(BigFileCleanActivity.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getScanLayout(BigFileCleanActivity.this).setVisibility(View.GONE);
                        showAdAfterScan(BigFileCleanActivity.this);
                    }
                }, 3000L);
            }

            @Override
            public void onFileFound(File file) {
                // Lengths accumulate in bytes. Files of 10 MB and 5 MB leave totalSize at
                // 15728640.
                setTotalSize(BigFileCleanActivity.this, getTotalSize(BigFileCleanActivity.this) + file.length());
            }

            @Override
            public void onCancel() {
                getHandler(BigFileCleanActivity.this).post(() -> {
                    hideScanningLayout();
                });
            }
        }, getThisContext()).execute();
    }

    private void hideScanningLayout() {
        scanLayout.setVisibility(View.GONE);
    }

    /**
     * The window gets a transparent background and no title. Confirm dismisses the dialog and
     * cleans, cancel only dismisses, and the checkbox row toggles "remind".
     */
    public final void showTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getThisContext());
        View v = View.inflate(getThisContext(), R.layout.dialog_big_file_tip, null);
        LinearLayout llRemindCheckBox = v.findViewById(R.id.llRemindCheckBox);
        ImageView ivRemindCb = v.findViewById(R.id.ivRemindImageBox);
        TextView tvConfirm = v.findViewById(R.id.tvConfirm);
        TextView tvCancel = v.findViewById(R.id.tvCancel);

        builder.setView(v);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // The window feature is requested after create() but before show(), while the dialog's
            // content is not yet installed.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        // One state object shared by every click on the checkbox row while this dialog exists.
        final CheckState checkState = new CheckState();
        llRemindCheckBox.setOnClickListener(v1 -> toggleRemind(checkState, ivRemindCb, v1));
        tvConfirm.setOnClickListener(v1 -> dismissTipAndClean(dialog, v1));
        tvCancel.setOnClickListener(v1 -> dismissDialog(dialog, v1));

        if (!dialog.isShowing())
            dialog.show();
    }


    public final void showInterstitialAd() {
        if (isPremium) return;
        if (adReady && DeviceUtils.isNetworkConnected(this)) {
            // The stored counter goes up on every eligible call, even when no ad is loaded. Counts
            // 1, 3, 6 and 9 show an ad; 2, 4 and 5 do not.
            int count = SettingsPrefs.getInstance(getThisContext()).getInt("adcount");
            int i = count + 1;
            SettingsPrefs.getInstance(getThisContext()).putInt("adcount", i);
            // show on the first time and then every third time
            if (i == 1 || i % 3 == 0) {
                if (AdManager.getInstance().isInterstitialLoaded()) {
                    AdManager.getInstance().showInterstitialAd(this, () -> noOpAdCallback());
                }
            }
        }
    }

    /**
     * Does nothing until a scan has produced an adapter. The button stays disabled until
     * onCleanDialogDismissed runs.
     */
    public final void cleanFiles() {
        if (adapter != null) {
            cleanButton.setEnabled(false);
            new FileCleanTask(adapter, getThisContext()).execute();
            Dialog dialog = new DustbinDialog(this);
            dialog.show();
            // The listener is attached after show(), but it still fires because dismissal comes
            // later.
            dialog.setOnDismissListener(this::onCleanDialogDismissed);
        }
    }

    /**
     * Label text is the formatted value followed by its suffix. The button is enabled only when
     * the formatted value is above zero.
     */
    public void updateCleanButton(long totalSize) {
        StorageSize formatted = StorageUtil.convertStorageSize(totalSize);
        cleanButton.setText(getString(R.string.cleann, formatted.value + formatted.suffix));
        if (formatted.value <= 0)
            cleanButton.setEnabled(false);
        else
            cleanButton.setEnabled(true);
    }

    /**
     * Formats on the caller's thread and applies the text on the handler's thread, so the scan
     * callbacks can call it.
     */
    public void postTotalSize(long totalSize) {
        StorageSize formatted = StorageUtil.convertStorageSize(totalSize);
        handler.post(() -> updateTotalSizeText(formatted));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.btnClean) {
            // A stored "remind" of false brings up the tip dialog instead of cleaning at once.
            if (!SettingsPrefs.getInstance(getThisContext()).getBoolean("remind")) {
                showTipDialog();
                return;
            }
            cleanFiles();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_file_clean);

        SettingsPrefs.getInstance(getThisContext());
        // Premium users skip all ad loading here, and showInterstitialAd returns at once for them.
        isPremium = App.updatePremiumActive();
        if (!isPremium && DeviceUtils.isNetworkConnected(this)) {
            adReady = LibHelper.b();
            if (adReady) {
                String adid2 = LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzU5NjcxMjY0ODEAVQAAAAAAAAAA");
                AdManager.getInstance().loadInterstitialAd(this, adid2);
            }
        }
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        scanLayout = findViewById(R.id.llScanLayout);
        cleanButton = findViewById(R.id.btnClean);
        cleanButton.setOnClickListener(this);
        totalMemoryText = findViewById(R.id.tvTotalMemory);
        totalMemoryTypeText = findViewById(R.id.tvTotalMemoryType);
        recyclerView = findViewById(R.id.recyclerView);
        // Created before scanBigFiles because every callback of the scan posts through it.
        handler = new Handler();
        scanBigFiles();
    }

    @Override
    public void onDestroy() {
        // Drops the pending 3-second hide-and-ad runnable and any queued text updates, so none of
        // them run after destroy.
        handler.removeCallbacksAndMessages(null);
        ResourceReleaser.release();
        super.onDestroy();
    }

    public void setDeletedCount(int deletedCount) {
        this.deletedCount = deletedCount;
    }

    public final Context getThisContext() {
        return this;
    }

    /**
     * These static accessors give the anonymous scan listener access to the activity's fields.
     */
    public static long getTotalSize(BigFileCleanActivity bigFileCleanActivity) {
        return bigFileCleanActivity.totalSize;
    }

    public static long setTotalSize(BigFileCleanActivity bigFileCleanActivity, long totalSize) {
        return bigFileCleanActivity.totalSize = totalSize;
    }

    public static Handler getHandler(BigFileCleanActivity bigFileCleanActivity) {
        return bigFileCleanActivity.handler;
    }

    public static void showAdAfterScan(BigFileCleanActivity bigFileCleanActivity) {
        bigFileCleanActivity.showInterstitialAd();
    }

    public static RecyclerView getRecyclerView(BigFileCleanActivity bigFileCleanActivity) {
        return bigFileCleanActivity.recyclerView;
    }

    public static LinearLayout getScanLayout(BigFileCleanActivity bigFileCleanActivity) {
        return bigFileCleanActivity.scanLayout;
    }

    public static Context getContextOf(BigFileCleanActivity bigFileCleanActivity) {
        return bigFileCleanActivity.getThisContext();
    }
}
