/*
 * Lists image files from the static WhatsAppActivity.imageBuckets list in a three-column grid,
 * with one collapsible section per age bucket, and deletes the files the user selects. onCreate
 * calls bindViews and then setupList. Header and child callbacks change FileEntry.selected and the
 * section's check state and selected size, then relabel the clean button from getAudioSizeTotal. A
 * clean-button tap runs countSelected, then shows the confirm dialog or goes straight to
 * startCleaning, which hands the buckets to CleanTask. Its listener callbacks are posted to
 * mainHandler to drive a progress dialog and return the freed total as the "CLEANED_MEMORY" result
 * extra.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.tools.duplicatefile.view.CircleProgress;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.BaseActivity;
import unnamed.CheckState;
import unnamed.CleanDialog;
import unnamed.CleanListener;
import unnamed.CleanTask;
import unnamed.FileBucket;
import unnamed.FileEntry;
import unnamed.GroupItem;
import unnamed.PreferenceHelper;
import unnamed.ResourceReleaser;

/**
 * Passes itself as both header and child listener to every section it creates, so all selection
 * and expand events come back to the methods below.
 */
public class WhatsAppImagesActivity extends BaseActivity implements GroupItem.HeaderListener, GroupItem.ChildListener, View.OnClickListener {
    public RecyclerView recyclerView;
    public SectionedRecyclerViewAdapter adapter;

    /**
     * countSelected refreshes this in onClick before any cleaning can start; the clean dialog uses
     * it as the progress maximum and the total count.
     */
    public int selectedCount;
    public CleanDialog cleanDialog;
    /**
     * Created in bindViews on the main looper, so every CleanListener callback posts its UI work
     * here whatever thread calls it.
     */
    public Handler mainHandler;

    public Button cleanButton;
    public CircleProgress progressView;
    public TextView noDataText;
    /**
     * Running total over every cleaning run while this activity lives; each run's saving is added
     * to it, not written over it.
     */
    public long cleanedMemory;

    /**
     * Toggles only the dialog's local CheckState and icon, but writes the do-not-remind preference
     * on every toggle, so the choice stays even if the dialog is then cancelled.
     */
    private void onCheckboxClicked(CheckState checkState, ImageView imageView, View v) {
        if (checkState.isChecked()) {
            checkState.setChecked(false);
            imageView.setImageResource(R.drawable.ic_checkbox_uncheck);
            PreferenceHelper.getInstance(getContext()).setDoNotRemind(false);
        } else {
            checkState.setChecked(true);
            imageView.setImageResource(R.drawable.ic_checkbox_check);
            PreferenceHelper.getInstance(getContext()).setDoNotRemind(true);
        }
    }

    private void onConfirmClicked(AlertDialog dialog, View v) {
        dialog.dismiss();
        startCleaning();
    }

    @Override
    public void onHeaderClick(GroupItem item) {
        // Both the expanded flag and the item count are read before the flag is flipped, so a
        // collapse reports the removal of the items that were actually shown.
        SectionAdapter notifier = adapter.getAdapterForSection(item);
        boolean isExpanded = item.isExpanded();
        int removed = item.getContentItemsTotal();
        item.setExpanded(!isExpanded);
        notifier.notifyHeaderChanged();
        // A section that was expanded loses its items from position 0 onward; a collapsed one has
        // all its items inserted.
        if (isExpanded) {
            notifier.notifyItemRangeRemoved(0, removed);
        } else {
            notifier.notifyAllItemsInserted();
        }
    }

    @Override
    public void onHeaderChecked(View v, GroupItem item, int position) {
        // check state: 1 = all selected, 0 = none selected, -1 = partly selected
        int selection = item.getCheckState();
        // Sections with no files or only some files selected become fully selected; only a fully
        // selected section is cleared. Example: 1 of 3 files selected (-1) becomes all 3 selected,
        // with the selected size set to the sum of the three sizes.
        if (selection == 0 || item.getCheckState() == -1) {
            item.setCheckState(1);
            // Reset before summing so a previous partial amount is not added twice.
            item.setSelectedSize(0L);
            long totalSize = 0;
            for (int i = 0; i < item.getFiles().size(); i++) {
                ((FileEntry) item.getFiles().get(i)).selected = true;
                totalSize += ((FileEntry) item.getFiles().get(i)).size;
            }
            item.setSelectedSize(totalSize);
        } else {
            item.setCheckState(0);
            item.setSelectedSize(0L);
            for (int i = 0; i < item.getFiles().size(); i++) {
                ((FileEntry) item.getFiles().get(i)).selected = false;
            }
        }

        // A full redraw is needed because every child checkbox in the section changed; the button
        // total is summed over all buckets, not only this section.
        adapter.notifyDataSetChanged();
        adapter.getAdapterForSection(item).notifyHeaderChanged();
        updateCleanButton(getAudioSizeTotal());
    }

    /**
     * Only hides the list and disables the button when the bucket list is present and empty;
     * nothing here shows the list again.
     */
    public final void updateEmptyState() {
        if (WhatsAppActivity.imageBuckets != null && WhatsAppActivity.imageBuckets.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            cleanButton.setEnabled(false);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when imageBuckets is null. The button is disabled first so a second tap cannot
     * start another task; onDismissed or finishCleaning enables it again through
     * updateCleanButton.
     */
    public final void startCleaning() {
        if (WhatsAppActivity.imageBuckets != null) {
            cleanButton.setEnabled(false);

            CleanListener cleanListener = new CleanListener() {
                @Override
                public void onBegin() {
                    mainHandler.post(() -> showCleanDialog());
                }

                private void showCleanDialog() {
                    cleanDialog = new CleanDialog(getContext());
                    // Not cancelable, so only the cancel button, completion or onCancel closes it.
                    cleanDialog.setCancelable(false);
                    cleanDialog.show();

                    // Dialog.cancel also dismisses, so this listener runs after both the
                    // completion path and the cancel path.
                    cleanDialog.setOnDismissListener(dialog -> onDismissed(dialog));

                    progressView = cleanDialog.findViewById(R.id.pvRingProgressView);
                    progressView.setMaxValue(selectedCount);
                    ((TextView) cleanDialog.findViewById(R.id.tvTotalNumber)).setText(String.valueOf(selectedCount));

                    View btnCancel = cleanDialog.findViewById(R.id.btnCancel);
                    btnCancel.setOnClickListener(view -> onCancelClicked(view));
                }

                private void onCancelClicked(View v) {
                    onCancel();
                }

                private void onDismissed(DialogInterface dialog) {
                    // Rebuilds section totals from the files each section now holds, resets all
                    // section check states, then refreshes the empty state, the button text and
                    // every row.
                    recalculateGroupTotals();
                    updateEmptyState();
                    updateCleanButton(getAudioSizeTotal());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onProgress(int value) {
                    mainHandler.post(() -> updateDialogProgress(value));
                }

                private void updateDialogProgress(int value) {
                    // cleanDialog is null before the posted showCleanDialog has run and after the
                    // dialog is closed; exceptions are ignored so an update that arrives then is
                    // dropped.
                    try {
                        TextView tvNumber = cleanDialog.findViewById(R.id.tvNumber);
                        TextView tvTotalNumber = cleanDialog.findViewById(R.id.tvTotalNumber);

                        tvNumber.setText(String.valueOf(value));
                        tvTotalNumber.setText(String.valueOf(selectedCount));

                        progressView.setValue(value);
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onComplete(long totalSpaceSaved, int deletedCount) {
                    mainHandler.post(() -> showResult(totalSpaceSaved));
                }

                private void showResult(long totalSpaceSaved) {
                    // Locale.US keeps a dot as the decimal separator. Example: a value of 12.34
                    // with suffix "MB" gives "12.3MB".
                    StorageSize formattedSize = StorageUtil.convertStorageSize(totalSpaceSaved);
                    String sizeText = String.format(Locale.US, "%.1f", formattedSize.value)
                            + formattedSize.suffix;

                    Toast.makeText(getContext(),
                            getString(R.string.freed_memory, sizeText), Toast.LENGTH_SHORT).show();

                    // The result is set again after each run with the running total, so the caller
                    // gets the sum of every run.
                    cleanedMemory += totalSpaceSaved;

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("CLEANED_MEMORY", cleanedMemory);
                    setResult(Activity.RESULT_OK, resultIntent);

                    try {
                        // Cancelling triggers onDismissed through the dismiss listener; the null
                        // check covers a dialog that onCancel has already closed.
                        if (cleanDialog != null && cleanDialog.isShowing()) {
                            cleanDialog.cancel();
                            cleanDialog = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    // Closes the dialog directly, but posts the selection reset to the main
                    // thread. The result still carries whatever was freed in earlier completed
                    // runs.
                    ResourceReleaser.release();
                    try {
                        if (cleanDialog != null && cleanDialog.isShowing()) {
                            cleanDialog.cancel();
                            cleanDialog = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mainHandler.post(() -> finishCleaning());
                    Intent data = new Intent();
                    data.putExtra("CLEANED_MEMORY", cleanedMemory);
                    setResult(Activity.RESULT_OK, data);
                }

                private void finishCleaning() {
                    // Clears every selection flag, then relabels the button for a zero size.
                    clearSelections();
                    updateCleanButton(0);
                }
            };

            // The task gets the adapter and the same static bucket list the screen is built from.
            new CleanTask(cleanListener, adapter, WhatsAppActivity.imageBuckets, getContext()).execute();
        }
    }

    /**
     * Clears only the bucket checked flags and the entry selected flags. Section check states and
     * selected sizes are left as they are and no view is refreshed; recalculateGroupTotals resets
     * those.
     */
    public final void clearSelections() {
        if (WhatsAppActivity.imageBuckets != null) {
            for (int i = 0; i < WhatsAppActivity.imageBuckets.size(); i++) {
                if (WhatsAppActivity.imageBuckets.get(i).checked) {
                    WhatsAppActivity.imageBuckets.get(i).checked = false;
                }

                for (int j = 0; j < WhatsAppActivity.imageBuckets.get(i).entries.size(); j++) {
                    if (WhatsAppActivity.imageBuckets.get(i).entries.get(j).selected) {
                        WhatsAppActivity.imageBuckets.get(i).entries.get(j).selected = false;
                    }
                }
            }
        }
    }

    /**
     * Counts selected entries across all buckets and stores the count in selectedCount as well as
     * returning it. The loop direction does not affect the count.
     */
    public int countSelected() {
        selectedCount = 0;
        for (int i = 0; i < WhatsAppActivity.imageBuckets.size(); i++) {
            for (int j = WhatsAppActivity.imageBuckets.get(i).entries.size() - 1; j >= 0; j--) {
                if (WhatsAppActivity.imageBuckets.get(i).entries.get(j).selected) {
                    selectedCount++;
                }
            }
        }
        return selectedCount;
    }

    /**
     * Sums the sizes of selected entries across every bucket, and returns 0 when the list is null.
     * Example: two selected files of 2,000,000 and 500,000 bytes give 2,500,000.
     */
    public long getAudioSizeTotal() {
        long totalSize = 0;
        if (WhatsAppActivity.imageBuckets != null) {
            for (int i = 0; i < WhatsAppActivity.imageBuckets.size(); i++) {
                for (int j = WhatsAppActivity.imageBuckets.get(i).entries.size() - 1; j >= 0; j--) {
                    if (WhatsAppActivity.imageBuckets.get(i).entries.get(j).selected) {
                        totalSize += WhatsAppActivity.imageBuckets.get(i).entries.get(j).size;
                    }
                }
            }
        }
        return totalSize;
    }

    /**
     * Builds a fresh adapter on each call, with one section per recognised bucket made from that
     * bucket's entries, size and expanded flag.
     */
    public final void setupList() {
        adapter = new SectionedRecyclerViewAdapter();

        if (WhatsAppActivity.imageBuckets != null) {
            for (FileBucket bucket : WhatsAppActivity.imageBuckets) {
                // Groups follow the order of imageBuckets; a bucket whose ageRange has no case here
                // is not shown.
                switch (bucket.ageRange) {
                    // The cases differ only in the title string passed to the section.
                    case RECENT:
                        adapter.addSection(new GroupItem(getContext(),
                                getString(R.string.recent),
                                bucket.totalSize,
                                bucket.entries,
                                bucket.expanded,
                                this,
                                this));
                        break;

                    case WEEK:
                        adapter.addSection(new GroupItem(getContext(),
                                getString(R.string.one_week_ago),
                                bucket.totalSize,
                                bucket.entries,
                                bucket.expanded,
                                this,
                                this));
                        break;

                    case THREE_MONTHS:
                        adapter.addSection(new GroupItem(getContext(),
                                getString(R.string.three_month_ago),
                                bucket.totalSize,
                                bucket.entries,
                                bucket.expanded,
                                this,
                                this));
                        break;

                    case SIX_MONTHS:
                        adapter.addSection(new GroupItem(getContext(),
                                getString(R.string.six_month_ago),
                                bucket.totalSize,
                                bucket.entries,
                                bucket.expanded,
                                this,
                                this));
                        break;

                    case ONE_YEAR:
                        adapter.addSection(new GroupItem(getContext(),
                                getString(R.string.one_year_ago),
                                bucket.totalSize,
                                bucket.entries,
                                bucket.expanded,
                                this,
                                this));
                        break;
                }
            }
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // headers (view type 0) span the whole row, images take one cell
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: a header position returns 3 and fills the row, while image positions
                // return 1 each, so three images share a row.
                int type = adapter.getSectionItemViewType(position);
                if (type == 0) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, so an empty bucket list hides the freshly set-up
        // list.
        updateEmptyState();
    }

    /**
     * For every section, clears the check state and selected size and recomputes the total from
     * the files it now holds. Example: remaining files of 1,000 and 3,000 bytes give a total of
     * 4,000 and a selected size of 0. Entry selected flags are not changed.
     */
    public final void recalculateGroupTotals() {
        for (int i = 0; i < adapter.getSectionCount(); i++) {
            GroupItem group = (GroupItem) adapter.getSection(i);
            group.setCheckState(0);
            group.setTotalSize(0L);
            group.setSelectedSize(0L);

            for (int j = 0; j < group.getFiles().size(); j++) {
                group.setTotalSize(group.getTotalSize() + ((FileEntry) group.getFiles().get(j)).size);
            }
        }
    }

    /**
     * Must run before setupList and before any updateCleanButton call, because those use
     * recyclerView, cleanButton and noDataText.
     */
    public final void bindViews() {
        mainHandler = new Handler(Looper.getMainLooper());

        recyclerView = findViewById(R.id.recyclerView);
        cleanButton = findViewById(R.id.btnClean);
        cleanButton.setOnClickListener(this);
        noDataText = findViewById(R.id.tvNoData);
    }

    /**
     * Two decimals with Locale.US for the label; the button is enabled only when the formatted
     * value is above zero.
     */
    public void updateCleanButton(long size) {
        StorageSize formattedSize = StorageUtil.convertStorageSize(size);
        String cleanText = getString(R.string.cleann,
                String.format(Locale.US, "%.2f", formattedSize.value) + formattedSize.suffix);

        cleanButton.setText(cleanText);
        cleanButton.setEnabled(!(formattedSize.value <= 0.0f));
    }

    /**
     * The window is changed after create but before show. requestFeature has to run before the
     * window content is installed, which AlertDialog does when it is first shown.
     */
    public final void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = View.inflate(getContext(), R.layout.dialog_confirm_delete, null);

        LinearLayout llRemindCheckBox = dialogView.findViewById(R.id.llRemindCheckBox);
        ImageView ivRemindImageBox = dialogView.findViewById(R.id.ivRemindImageBox);
        TextView tvConfirm = dialogView.findViewById(R.id.tvConfirm);
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);

        builder.setView(dialogView);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent background leaves only the inflated layout visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        // A new CheckState is made for each dialog, so the icon toggle is independent of any
        // earlier dialog.
        CheckState checkState = new CheckState();

        // Cancelling or closing the dialog does not start cleaning; only tvConfirm does.
        llRemindCheckBox.setOnClickListener(view -> onCheckboxClicked(checkState, ivRemindImageBox, view));
        tvConfirm.setOnClickListener(view -> onConfirmClicked(dialog, view));
        tvCancel.setOnClickListener(view -> dismissDialog(dialog, view));

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // imageBuckets is static and outlives this screen, so selections are cleared after leaving
        // to keep them from showing on the next visit.
        super.onBackPressed();
        clearSelections();
        finish();
    }

    @Override
    public void onChildChecked(View v, GroupItem item, int position) {
        // Converts the adapter position to an index within the section. The checkbox has already
        // toggled on click, so isChecked is the new state.
        int childPosition = adapter.getPositionInSection(position);
        CheckBox checkBox = (CheckBox) v;

        if (checkBox.isChecked()) {
            ((FileEntry) item.getFiles().get(childPosition)).selected = true;
            // The selected size is changed by this one file's size rather than summed again.
            item.setSelectedSize(item.getSelectedSize() + ((FileEntry) item.getFiles().get(childPosition)).size);
        } else {
            ((FileEntry) item.getFiles().get(childPosition)).selected = false;
            item.setSelectedSize(item.getSelectedSize() - ((FileEntry) item.getFiles().get(childPosition)).size);
        }

        // Recounts the whole section to set the tri-state. Example: 5 files with 2 selected gives
        // -1, all 5 gives 1, and none gives 0.
        int count = 0;
        for (int i = 0; i < item.getFiles().size(); i++) {
            if (((FileEntry) item.getFiles().get(i)).selected) {
                count++;
            }
        }

        if (count == item.getFiles().size()) {
            item.setCheckState(1);
        } else if (count == 0) {
            item.setCheckState(0);
        } else if (count < item.getFiles().size()) {
            item.setCheckState(-1);
        }

        // Only this cell and its header are redrawn, unlike the full refresh in onHeaderChecked.
        adapter.notifyItemChanged(position);
        adapter.getAdapterForSection(item).notifyHeaderChanged();
        updateCleanButton(getAudioSizeTotal());
    }

    @Override
    public void onChildClick(GroupItem item, int position) {
        // The adapter position is turned into the file's index within its section before the
        // lookup.
        position = adapter.getPositionInSection(position);
        File file = ((FileEntry) item.getFiles().get(position)).file;

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared by the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(getContext(),
                getContext().getApplicationContext().getPackageName() + ".provider",
                file);
        // The read grant lets the receiving viewer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Only btnClean is handled. With nothing selected the tap does nothing; countSelected also
        // refreshes selectedCount for the progress dialog.
        if (viewId == R.id.btnClean) {
                if (countSelected() > 0) {
                    boolean isDoNotRemind = PreferenceHelper.getInstance(getContext()).isDoNotRemind();

                    // The confirm dialog is skipped once the do-not-remind preference has been
                    // saved as true.
                    if (!isDoNotRemind) {
                        showConfirmDialog();
                    } else {
                        startCleaning();
                    }
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whatsapp_image_view);

        PreferenceHelper.getInstance(getContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // The toolbar's up arrow goes through onBackPressed, so it also clears selections.
        toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));

        // bindViews has to come first because setupList uses recyclerView and, through
        // updateEmptyState, cleanButton and noDataText.
        bindViews();
        setupList();
    }

    @Override
    public void onDestroy() {
        // The same release that onCancel performs, called again when the activity is destroyed.
        ResourceReleaser.release();
        super.onDestroy();
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    public static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Returns the activity itself, which every dialog, preference and string lookup here uses as
     * its Context.
     */
    public final Context getContext() {
        return this;
    }
}
