/*
 * Lists the audio files held in the static WhatsAppActivity.audioBuckets as one collapsible
 * section per age bucket, tracks which files the user ticks, and deletes them through CleanTask.
 * Selection lives in each FileEntry's selected flag: the check handlers update section headers,
 * and getSelectedSize and countSelected total the flags across all buckets to drive the clean
 * button. A click on that button counts the selection, may ask for confirmation, and then starts a
 * CleanTask. The task's listener posts every view update to the main-looper handler and reports
 * the freed bytes back as the CLEANED_MEMORY result extra. initViews must run before setupAdapter,
 * because setupAdapter and updateEmptyView use the views that initViews looks up.
 */
package com.tools.whatsappclean.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.tools.duplicatefile.view.CircleProgress;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.File;
import java.util.Locale;

import unnamed.BaseActivity;
import unnamed.CheckState;
import unnamed.CleanDialog;
import unnamed.CleanListener;
import unnamed.CleanTask;
import unnamed.FileBucket;
import unnamed.FileEntry;
import unnamed.MediaGroupItem;
import unnamed.PreferenceHelper;
import unnamed.ResourceReleaser;

public class WhatsAppAudioActivity extends BaseActivity implements MediaGroupItem.ChildListener,
        MediaGroupItem.GroupListener, View.OnClickListener {

    public RecyclerView recyclerView;
    public SectionedRecyclerViewAdapter adapter;
    public Button cleanButton;
    /**
     * Number of selected files, set by countSelected and used as the maximum of the progress ring
     * and the total shown in the clean dialog.
     */
    public int totalNumber;
    public TextView noDataView;
    public CircleProgress ringProgress;
    /**
     * Bound to the main looper in initViews; every CleanListener callback posts its UI work here
     * rather than touching views directly.
     */
    public Handler handler;
    public CleanDialog cleanDialog;
    /**
     * Running total of released bytes across every clean run on this screen; each completion or
     * cancel returns it as the CLEANED_MEMORY result extra.
     */
    public long cleanedMemory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_app_audio);
        PreferenceHelper.getInstance(getContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Routing the toolbar arrow through onBackPressed means the selection flags in the shared
        // buckets get cleared on this path too.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        initViews();

        setupAdapter();
    }

    @Override
    public void playAudio(MediaGroupItem group, int relativePosition) {
        // relativePosition counts across the whole sectioned adapter, headers included;
        // getPositionInSection turns it into an index among this section's children, which is what
        // getChildren expects.
        int groupPosition = adapter.getPositionInSection(relativePosition);
        File file = ((FileEntry) group.getChildren().get(groupPosition)).file;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String type = "audio/*";
        // The authority must match a FileProvider declared as the package name plus ".provider".
        // The read-grant flag lets the chosen player open the content URI.
        Uri uri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", file);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any state other than 0 or -1 (that is, fully checked) clears every child; none or partly
     * checked selects all children. For example, a group with 2 of 3 files ticked becomes fully
     * ticked, and its selected size becomes the sum of all 3 sizes.
     */
    @Override
    public void toggleGroupSelection(View v, MediaGroupItem group, int groupPosition) {
        // check state: 1 = all checked, 0 = none checked, -1 = partly checked
        if (group.getCheckState() != 0 && group.getCheckState() != -1) {
            group.setCheckState(0);
            group.setSelectedSize(0);
            for (int i = 0; i < group.getChildren().size(); i++) {
                ((FileEntry) group.getChildren().get(i)).selected = false;
            }
        } else {
            group.setCheckState(1);
            group.setSelectedSize(0);
            long selectedSize = 0;
            for (int i = 0; i < group.getChildren().size(); i++) {
                ((FileEntry) group.getChildren().get(i)).selected = true;
                selectedSize = selectedSize + ((FileEntry) group.getChildren().get(i)).size;
            }
            group.setSelectedSize(selectedSize);
        }
        // The full refresh redraws the child checkboxes, the header refresh redraws the group's
        // check icon and size, and the button total is recounted from the buckets.
        adapter.notifyDataSetChanged();
        adapter.getAdapterForSection(group).notifyHeaderChanged();
        updateCleanButton(getSelectedSize());
    }

    @Override
    public void toggleGroupExpand(MediaGroupItem group) {
        SectionAdapter notifier = adapter.getAdapterForSection(group);
        boolean expand = group.isExpanded();
        // Read before the flag flips, so the removed range matches the number of rows that were on
        // screen while the section was expanded.
        int oldCount = group.getContentItemsTotal();
        group.setExpanded(!expand);
        notifier.notifyHeaderChanged();
        if (expand) {
            notifier.notifyItemRangeRemoved(0, oldCount);
        } else {
            notifier.notifyAllItemsInserted();
        }
    }

    /**
     * Only moves into the empty state, and only when the list exists and has no buckets; nothing
     * here makes the list visible again.
     */
    public final void updateEmptyView() {
        if (WhatsAppActivity.audioBuckets != null && WhatsAppActivity.audioBuckets.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            cleanButton.setEnabled(false);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With null buckets nothing happens. Otherwise the button is disabled first, so repeated taps
     * cannot start a second task while one is running.
     */
    public final void startCleaning() {
        if (WhatsAppActivity.audioBuckets != null) {
            cleanButton.setEnabled(false);
            CleanTask task = new CleanTask(new CleanListener() {

                @Override
                public void onBegin() {
                    handler.post(this::showDialog);
                }

                // totalNumber must already hold the result of countSelected, which onClick runs
                // before either path into startCleaning.
                private void showDialog() {
                    cleanDialog = new CleanDialog(getContext());
                    cleanDialog.setCancelable(false);
                    cleanDialog.show();
                    cleanDialog.setOnDismissListener(this::onDialogDismissed);
                    ringProgress = cleanDialog.findViewById(R.id.pvRingProgressView);
                    ringProgress.setMaxValue(totalNumber);
                    ((TextView) cleanDialog.findViewById(R.id.tvTotalNumber)).setText(String.valueOf(totalNumber));
                    cleanDialog.findViewById(R.id.btnCancel).setOnClickListener(this::onCancelClicked);
                }

                // Runs on every dismissal, including the cancel() calls in onCancel and
                // showFreedMemory. It resets the group headers, recomputes totals from the
                // remaining children and refreshes the list.
                private void onDialogDismissed(DialogInterface dialog) {
                    resetSelection();
                    updateEmptyView();
                    updateCleanButton(getSelectedSize());
                    adapter.notifyDataSetChanged();
                }

                private void onCancelClicked(View v) {
                    onCancel();
                }

                @Override
                public void onProgress(int progress) {
                    handler.post(() -> updateProgress(progress));
                }

                // Any exception here is swallowed; for example, a progress update posted after
                // onCancel has nulled cleanDialog fails silently instead of crashing.
                private void updateProgress(int progress) {
                    try {
                        TextView tv_number = cleanDialog.findViewById(R.id.tvNumber);
                        TextView tv_total_nb = cleanDialog.findViewById(R.id.tvTotalNumber);
                        tv_number.setText(String.valueOf(progress));
                        tv_total_nb.setText(String.valueOf(totalNumber));
                        ringProgress.setValue(progress);
                    } catch (Exception ignored) {
                    }
                }

                // Clears the flags in the shared buckets and shows a zero total; it does not reset
                // the section headers, which onDialogDismissed does.
                private void resetAfterCancel() {
                    clearSelection();
                    updateCleanButton(0);
                }

                // Called both by the task and directly by the dialog's Cancel button. It reports
                // whatever cleanedMemory has been collected so far as the result.
                @Override
                public void onCancel() {
                    ResourceReleaser.release();

                    try {
                        if (cleanDialog != null && cleanDialog.isShowing()) {
                            cleanDialog.cancel();
                            cleanDialog = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    handler.post(this::resetAfterCancel);

                    Intent intent = new Intent();
                    intent.putExtra("CLEANED_MEMORY", cleanedMemory);
                    setResult(Activity.RESULT_OK, intent);
                }

                @Override
                public void onComplete(long releasedSize, int cleanedItemsCount) {
                    handler.post(() -> showFreedMemory(releasedSize));
                }

                // Locale.US forces a '.' decimal separator whatever the device locale; the toast
                // shows one decimal place, while the button shows two.
                private void showFreedMemory(long releasedSize) {

                    StorageSize size = StorageUtil.convertStorageSize(releasedSize);
                    Toast.makeText(getContext(),
                            getString(R.string.freed_memory,
                                    String.format(Locale.US, "%.1f", size.value) + size.suffix), Toast.LENGTH_SHORT).show();
                    // Accumulates rather than replaces, so a second clean run in the same visit
                    // reports the combined total.
                    cleanedMemory = cleanedMemory + releasedSize;

                    Intent intent = new Intent();
                    intent.putExtra("CLEANED_MEMORY", cleanedMemory);
                    setResult(Activity.RESULT_OK, intent);

                    try {
                        if (cleanDialog != null && cleanDialog.isShowing()) {
                            cleanDialog.cancel();
                            cleanDialog = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, adapter, WhatsAppActivity.audioBuckets, getContext());
            task.execute();
        }
    }

    @Override
    public void onChildCheckChanged(boolean checked, MediaGroupItem group, int relativePosition) {

        // Turns the adapter-wide position into the child index before the child's flag and size
        // are changed.
        int groupPosition = adapter.getPositionInSection(relativePosition);

        if (checked) {

            ((FileEntry) group.getChildren().get(groupPosition)).selected = true;
            // The group's selected size moves by this one file's size, rather than being re-summed
            // over all children.
            group.setSelectedSize(group.getSelectedSize() + ((FileEntry) group.getChildren().get(groupPosition)).size);
        } else {
            ((FileEntry) group.getChildren().get(groupPosition)).selected = false;
            group.setSelectedSize(group.getSelectedSize() - ((FileEntry) group.getChildren().get(groupPosition)).size);
        }

        // The group state is derived by recounting every child: all ticked gives 1, none gives 0,
        // and anything in between gives -1. For example, 2 of 3 gives -1.
        int checkedCount = 0;
        for (int i = 0; i < group.getChildren().size(); i++) {
            if (((FileEntry) group.getChildren().get(i)).selected) {
                checkedCount++;
            }
        }
        if (checkedCount == group.getChildren().size()) {
            group.setCheckState(1);
        } else if (checkedCount == 0) {
            group.setCheckState(0);
        } else if (checkedCount < group.getChildren().size()) {
            group.setCheckState(-1);
        }

        // The child row is refreshed by its adapter-wide position, while the header is refreshed
        // through the section's own adapter.
        adapter.notifyItemChanged(relativePosition);
        adapter.getAdapterForSection(group).notifyHeaderChanged();
        updateCleanButton(getSelectedSize());
    }


    /**
     * Clears only the bucket and entry flags; group check states and sizes are left as they are.
     */
    public final void clearSelection() {
        if (WhatsAppActivity.audioBuckets != null) {
            for (int i = 0; i < WhatsAppActivity.audioBuckets.size(); i++) {
                if (WhatsAppActivity.audioBuckets.get(i).checked) {
                    WhatsAppActivity.audioBuckets.get(i).checked = false;
                }
                for (int j = 0; j < WhatsAppActivity.audioBuckets.get(i).entries.size(); j++) {
                    if (WhatsAppActivity.audioBuckets.get(i).entries.get(j).selected) {
                        WhatsAppActivity.audioBuckets.get(i).entries.get(j).selected = false;
                    }
                }
            }
        }
    }

    /**
     * Has a side effect: it stores the count in totalNumber as well as returning it. The backward
     * loop order does not affect the result.
     */
    public int countSelected() {
        totalNumber = 0;
        int end;
        for (int i = 0; i < WhatsAppActivity.audioBuckets.size(); i++) {

            for (end = WhatsAppActivity.audioBuckets.get(i).entries.size() - 1; end >= 0; end--) {
                if (WhatsAppActivity.audioBuckets.get(i).entries.get(end).selected) {
                    totalNumber++;
                }
            }
        }
        return totalNumber;
    }

    /**
     * Returns 0 when no bucket list exists; otherwise it sums the size of every selected entry
     * across all buckets.
     */
    public long getSelectedSize() {
        long selectedSize = 0;
        int end;
        if (WhatsAppActivity.audioBuckets != null) {
            for (int i = 0; i < WhatsAppActivity.audioBuckets.size(); i++) {
                for (end = WhatsAppActivity.audioBuckets.get(i).entries.size() - 1; end >= 0; end--) {
                    if (WhatsAppActivity.audioBuckets.get(i).entries.get(end).selected) {
                        selectedSize = selectedSize + WhatsAppActivity.audioBuckets.get(i).entries.get(end).size;
                    }
                }
            }
        }
        return selectedSize;
    }

    /**
     * Builds one section per bucket, in bucket order, titled by ageRange. A bucket whose ageRange
     * matches none of the cases gets no section. Each section receives this activity as both its
     * child and group listener.
     */
    public final void setupAdapter() {
        adapter = new SectionedRecyclerViewAdapter();

        if (WhatsAppActivity.audioBuckets != null) {
            for (FileBucket bucket : WhatsAppActivity.audioBuckets) {
                switch (bucket.ageRange) {
                    case RECENT:
                        adapter.addSection(new MediaGroupItem(getString(R.string.recent), bucket.totalSize, bucket.entries, bucket.expanded, this, this));
                        break;
                    case WEEK:
                        adapter.addSection(new MediaGroupItem(getString(R.string.one_week_ago), bucket.totalSize, bucket.entries, bucket.expanded, this, this));
                        break;
                    case THREE_MONTHS:
                        adapter.addSection(new MediaGroupItem(getString(R.string.three_month_ago), bucket.totalSize, bucket.entries, bucket.expanded, this, this));
                        break;
                    case SIX_MONTHS:
                        adapter.addSection(new MediaGroupItem(getString(R.string.six_month_ago), bucket.totalSize, bucket.entries, bucket.expanded, this, this));
                        break;
                    case ONE_YEAR:
                        adapter.addSection(new MediaGroupItem(getString(R.string.one_year_ago), bucket.totalSize, bucket.entries, bucket.expanded, this, this));
                        break;
                }

            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, so an empty bucket list replaces the list with the
        // no-data text.
        updateEmptyView();
    }

    public final void initViews() {

        handler = new Handler(Looper.getMainLooper());
        recyclerView = findViewById(R.id.recyclerView);
        cleanButton = findViewById(R.id.btnClean);
        cleanButton.setOnClickListener(this);
        noDataView = findViewById(R.id.tvNoData);
    }

    public final void showConfirmDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View rootView = View.inflate(getContext(), R.layout.dialog_confirm_delete, null);


        LinearLayout llCheckBox = rootView.findViewById(R.id.llRemindCheckBox);
        ImageView ivRemindImageBox = rootView.findViewById(R.id.ivRemindImageBox);
        TextView tvConfirm = rootView.findViewById(R.id.tvConfirm);
        TextView tvCancel = rootView.findViewById(R.id.tvCancel);


        builder.setView(rootView);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        final CheckState remindCheckState = new CheckState();

        // The preference is written on every toggle, so choosing not to be reminded sticks even if
        // the user then cancels the dialog.
        llCheckBox.setOnClickListener(v -> toggleCheckState(remindCheckState, ivRemindImageBox, v));
        tvConfirm.setOnClickListener(v -> dismissAndClean(dialog, v));
        tvCancel.setOnClickListener(v -> dismissDialog(dialog, v));

        if (!dialog.isShowing()) dialog.show();
    }

    private void toggleCheckState(CheckState remindCheckState, ImageView ivRemindImageBox, View v) {

        if (remindCheckState.isChecked()) {

            remindCheckState.setChecked(false);
            ivRemindImageBox.setImageResource(R.drawable.ic_checkbox_uncheck);
            PreferenceHelper.getInstance(getContext()).setDoNotRemind(false);
        } else {

            remindCheckState.setChecked(true);
            ivRemindImageBox.setImageResource(R.drawable.ic_checkbox_check);
            PreferenceHelper.getInstance(getContext()).setDoNotRemind(true);
        }
    }

    public static void dismissDialog(AlertDialog dialog, View v) {

        dialog.dismiss();
    }

    /**
     * Dismisses the confirmation first; startCleaning then shows its own progress dialog once the
     * task begins.
     */
    private void dismissAndClean(AlertDialog dialog, View v) {

        dialog.dismiss();
        startCleaning();
    }

    /**
     * For each section, clears the check state and selected size, then rebuilds totalSize by
     * summing the children that remain. The per-file selected flags are not touched here.
     */
    public final void resetSelection() {
        int i, end;
        MediaGroupItem group;
        for (i = 0; i < adapter.getSectionCount(); i++) {
            group = (MediaGroupItem) adapter.getSection(i);
            group.setCheckState(0);
            group.setTotalSize(0);
            group.setSelectedSize(0);
            for (end = 0; end < group.getChildren().size(); end++) {
                group.setTotalSize(group.getTotalSize() + ((FileEntry) group.getChildren().get(end)).size);
            }
        }
    }

    /**
     * The button is enabled only when the converted value is above zero, so a selection of 0 shows
     * a zero total and disables the button.
     */
    public void updateCleanButton(long selectedSize) {
        StorageSize size = StorageUtil.convertStorageSize(selectedSize);
        cleanButton.setText(getString(R.string.cleann, String.format(Locale.US, "%.2f", size.value) + size.suffix));
        cleanButton.setEnabled(!(size.value <= 0));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the selection flags in the static buckets so the files do not show as ticked on
        // the next visit.
        clearSelection();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnClean) {
            // Nothing happens with no selection. countSelected also sets totalNumber, which the
            // progress dialog needs, and the confirmation is skipped once the user has chosen not
            // to be reminded.
            if (countSelected() > 0) {
                if (!PreferenceHelper.getInstance(getContext()).isDoNotRemind()) {
                    showConfirmDialog();
                } else {
                    startCleaning();
                }
            }
        }
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        ResourceReleaser.release();
        super.onDestroy();
    }

    public final Context getContext() {
        return this;
    }
}
