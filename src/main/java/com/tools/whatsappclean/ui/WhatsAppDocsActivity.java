/*
 * Lists WhatsApp document files from the shared static WhatsAppActivity.docBuckets as collapsible
 * sections grouped by file age, lets the user tick single files or whole sections, open a file in
 * an external viewer, and delete the ticked files through a CleanTask. Selection lives in the
 * per-file selected flags and in each FileGroup's check state and selected size, and the clean
 * button label is recomputed from those flags after every change. The clean flow must go onClick,
 * then countSelected, then startCleaning, because the progress dialog reads the selectedCount
 * field that countSelected fills. The bytes freed across every clean run in this screen go back to
 * the caller as the CLEANED_MEMORY result extra.
 */
package com.tools.whatsappclean.ui;

import android.content.Context;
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
import unnamed.FileGroup;
import unnamed.FileNameUtils;
import unnamed.PreferenceHelper;
import unnamed.ResourceReleaser;

public class WhatsAppDocsActivity extends BaseActivity implements FileGroup.ChildListener, FileGroup.GroupListener, View.OnClickListener {

    public Button cleanButton;
    public TextView noDataView;
    public SectionedRecyclerViewAdapter adapter;
    public RecyclerView recyclerView;
    public CleanDialog progressDialog;
    public CircleProgress ringProgress;
    /**
     * Number of ticked files found by the last countSelected call; the progress dialog uses it as
     * its maximum and total.
     */
    public int selectedCount;
    /**
     * Bound to the main looper so that the clean task's callbacks can post their UI work onto the
     * UI thread.
     */
    public Handler handler;
    /**
     * Running total of bytes freed by every completed clean run, so later runs add to the reported
     * result instead of replacing it.
     */
    public long cleanedMemory;


    @Override
    public void onChildCheck(boolean isChecked, FileGroup group, int childPosition) {
        // childPosition is the position across the whole adapter, so it is turned into an index
        // inside this section before the child list is read.
        int pos = adapter.getPositionInSection(childPosition);
        if (isChecked) {
            ((FileEntry) group.getChildren().get(pos)).selected = true;
            // The selected size is adjusted by the one file's size rather than summed again, so it
            // stays correct only while every check event flips the flag.
            group.setSelectedSize(group.getSelectedSize() + ((FileEntry) group.getChildren().get(pos)).size);
        } else {
            ((FileEntry) group.getChildren().get(pos)).selected = false;
            group.setSelectedSize(group.getSelectedSize() - ((FileEntry) group.getChildren().get(pos)).size);
        }

        // Counts the ticked children to choose the header state; for example, 2 of 3 ticked gives
        // -1 and 3 of 3 gives 1.
        int count = 0;
        for (int i = 0; i < group.getChildren().size(); i++) {
            if (((FileEntry) group.getChildren().get(i)).selected) {
                count++;
            }
        }

        // check state: 1 = all children selected, 0 = none, -1 = some
        if (count == group.getChildren().size()) {
            group.setCheckState(1);
        } else if (count == 0) {
            group.setCheckState(0);
        } else if (count < group.getChildren().size()) {
            group.setCheckState(-1);
        }
        // Both the changed row and the section header are redrawn, because the header shows the
        // check state and the selected size.
        adapter.notifyItemChanged(childPosition);
        SectionAdapter notifier = adapter.getAdapterForSection(group);
        notifier.notifyHeaderChanged();
        updateCleanButton(getSelectedBytes());

    }

    @Override
    public void onChildClick(FileGroup group, int childPosition) {

        int pos = adapter.getPositionInSection(childPosition);
        File itemFile = ((FileEntry) group.getChildren().get(pos)).file;

        Intent intent_upload = new Intent();
        intent_upload.setAction(Intent.ACTION_VIEW);

        // The content URI comes from the FileProvider whose authority is the package name plus
        // ".provider", and the read grant lets the viewer app open it.
        Uri uri = FileProvider.getUriForFile(getActivityContext(), getActivityContext().getApplicationContext().getPackageName() + ".provider", itemFile);
        intent_upload.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // A MIME type is set only for pdf, doc and docx; for any other extension the intent is
        // started with no data or type.
        if (FileNameUtils.getExtension(itemFile).equals("pdf")) {
            intent_upload.setDataAndType(uri, "application/pdf");
        } else if (FileNameUtils.getExtension(itemFile).equals("doc")) {
            intent_upload.setDataAndType(uri, "application/msword");
        } else if (FileNameUtils.getExtension(itemFile).equals("docx")) {
            intent_upload.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        }

        startActivity(intent_upload);

    }

    @Override
    public void onGroupClick(View v, FileGroup group, int groupIndex) {
        // An empty or partly ticked section becomes fully ticked, and a fully ticked one is
        // cleared; for example, children of 10 and 20 bytes in a partly ticked section end with
        // selected size 30 and state 1.
        if (group.getCheckState() == 0 || group.getCheckState() == -1) {
            group.setCheckState(1);
            group.setSelectedSize(0);
            long s = 0;
            for (int i = 0; i < group.getChildren().size(); i++) {
                ((FileEntry) group.getChildren().get(i)).selected = true;
                s = s + ((FileEntry) group.getChildren().get(i)).size;
            }
            group.setSelectedSize(s);
        } else {
            group.setCheckState(0);
            group.setSelectedSize(0);
            for (int i = 0; i < group.getChildren().size(); i++) {
                ((FileEntry) group.getChildren().get(i)).selected = false;
            }
        }
        // The whole list is refreshed because every row in the section may have changed its tick.
        adapter.notifyDataSetChanged();
        SectionAdapter notifier = adapter.getAdapterForSection(group);
        notifier.notifyHeaderChanged();
        updateCleanButton(getSelectedBytes());

    }

    @Override
    public void onGroupToggle(FileGroup group) {
        SectionAdapter notifier = adapter.getAdapterForSection(group);
        boolean expanded = group.isExpanded();
        // The item count is read before the expanded flag is flipped, so the removal below covers
        // the rows that were on screen.
        int size = group.getContentItemsTotal();
        group.setExpanded(!expanded);
        notifier.notifyHeaderChanged();
        // Collapsing removes the section's rows from position 0 and expanding inserts them all
        // again, which lets the RecyclerView animate the change.
        if (expanded) {
            notifier.notifyItemRangeRemoved(0, size);
        } else {
            notifier.notifyAllItemsInserted();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the ticks in the shared buckets so that a later visit to this screen starts with
        // nothing selected.
        resetSelection();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnClean) {
            // countSelected also stores selectedCount, which the progress dialog needs, so it must
            // run before startCleaning; with no ticked file the click does nothing.
            if (countSelected() > 0) {
                // The confirm dialog is skipped once the user has chosen not to be reminded.
                if (!PreferenceHelper.getInstance(getActivityContext()).isDoNotRemind()) {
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
        setContentView(R.layout.activity_whats_app_docs);
        PreferenceHelper.getInstance(getActivityContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Views are bound first because setupList and hideEmptyState use the list, the button and
        // the empty-state text.
        bindViews();
        setupList();

    }

    @Override
    public void onDestroy() {
        ResourceReleaser.release();
        super.onDestroy();
    }

    public final void bindViews() {
        handler = new Handler(Looper.getMainLooper());
        recyclerView = findViewById(R.id.recyclerView);
        cleanButton = findViewById(R.id.btnClean);
        cleanButton.setOnClickListener(this);
        noDataView = findViewById(R.id.tvNoData);
    }

    /**
     * Builds one section per bucket, labelled by its age range, with this activity as both the
     * child and the group listener; a bucket whose age range is not among the five cases gets no
     * section. When docBuckets is null the adapter stays empty.
     */
    public final void setupList() {
        adapter = new SectionedRecyclerViewAdapter();
        if (WhatsAppActivity.docBuckets != null) {
            for (FileBucket bucket : WhatsAppActivity.docBuckets) {
                switch (bucket.ageRange) {
                    case RECENT:
                        adapter.addSection(new FileGroup(getString(R.string.recent), bucket.totalSize, bucket.entries, bucket.expanded, this, this));
                        break;
                    case WEEK:
                        adapter.addSection(new FileGroup(getString(R.string.one_week_ago), bucket.totalSize, bucket.entries, bucket.expanded, this, this));
                        break;
                    case THREE_MONTHS:
                        adapter.addSection(new FileGroup(getString(R.string.three_month_ago), bucket.totalSize, bucket.entries, bucket.expanded, this, this));
                        break;
                    case SIX_MONTHS:
                        adapter.addSection(new FileGroup(getString(R.string.six_month_ago), bucket.totalSize, bucket.entries, bucket.expanded, this, this));
                        break;
                    case ONE_YEAR:
                        adapter.addSection(new FileGroup(getString(R.string.one_year_ago), bucket.totalSize, bucket.entries, bucket.expanded, this, this));
                        break;
                }
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        recyclerView.setAdapter(adapter);
        hideEmptyState();
    }

    /**
     * Runs after a clean run, when files may have left the sections: it clears each section's
     * ticks and selected size and sums its total again from the remaining children, for example
     * children of 5 and 7 bytes give a total of 12.
     */
    public final void recalculateSizes() {
        for (int i = 0; i < adapter.getSectionCount(); i++) {
            FileGroup group = (FileGroup) adapter.getSection(i);
            group.setCheckState(0);
            group.setTotalSize(0);
            group.setSelectedSize(0);
            for (int j = 0; j < group.getChildren().size(); j++) {
                group.setTotalSize(group.getTotalSize() + ((FileEntry) group.getChildren().get(j)).size);
            }
        }
    }

    /**
     * Acts only when the bucket list exists and is empty: it hides the list, disables cleaning and
     * shows the no-data text. It never shows the list again.
     */
    public final void hideEmptyState() {
        if (WhatsAppActivity.docBuckets != null) {
            if (WhatsAppActivity.docBuckets.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                cleanButton.setEnabled(false);
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void startCleaning() {
        if (WhatsAppActivity.docBuckets != null) {
            // The button stays disabled while the task runs; the dialog's dismiss listener turns
            // it back on through updateCleanButton when ticked bytes remain.
            cleanButton.setEnabled(false);
            CleanListener listener = new CleanListener() {
                @Override
                public void onBegin() {
                    // Callbacks post to the main handler because the task may call them from a
                    // worker thread while they touch views.
                    handler.post(() -> {
                        progressDialog = new CleanDialog(getActivityContext());
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // The dismiss listener is the single place where the list is brought back
                        // in line after cleaning; it also runs when onComplete or onCancel cancels
                        // the dialog, since cancelling a dialog dismisses it.
                        progressDialog.setOnDismissListener(dialog -> {
                            recalculateSizes();
                            hideEmptyState();
                            updateCleanButton(getSelectedBytes());
                            adapter.notifyDataSetChanged();
                        });
                        ringProgress = progressDialog.findViewById(R.id.pvRingProgressView);
                        // The ring's maximum is the count taken by countSelected before the task
                        // started.
                        ringProgress.setMaxValue(selectedCount);
                        TextView tvTotal = progressDialog.findViewById(R.id.tvTotalNumber);
                        tvTotal.setText(String.valueOf(selectedCount));
                        // The dialog's cancel button calls this listener's own onCancel directly.
                        progressDialog.findViewById(R.id.btnCancel).setOnClickListener(v -> {onCancel();});
                    });
                }

                @Override
                public void onProgress(int current) {
                    handler.post(() -> {
                        // A progress post that runs after onComplete or onCancel has set
                        // progressDialog to null throws here, and the exception is swallowed.
                        try {
                            TextView progress = progressDialog.findViewById(R.id.tvNumber);
                            TextView total = progressDialog.findViewById(R.id.tvTotalNumber);
                            progress.setText(String.valueOf(current));
                            total.setText(String.valueOf(selectedCount));
                            ringProgress.setValue(current);
                        } catch (Exception e) {
                        }
                    });
                }

                @Override
                public void onComplete(long sizeFreed, int numCleaned) {
                    handler.post(() -> {
                        StorageSize formattedSize = StorageUtil.convertStorageSize(sizeFreed);
                        StringBuilder builder = new StringBuilder();
                        // Locale.US keeps a dot as the decimal separator, so the value shows with
                        // one decimal place whatever the device locale is.
                        builder.append(String.format(Locale.US, "%.1f", formattedSize.value));
                        builder.append(formattedSize.suffix);

                        Toast.makeText(getActivityContext(), getString(R.string.freed_memory, builder.toString()), Toast.LENGTH_SHORT).show();
                        // Freed bytes add to the running total, and the result is set again after
                        // every run so that the caller sees the sum.
                        cleanedMemory = cleanedMemory + sizeFreed;
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("CLEANED_MEMORY", cleanedMemory);
                        setResult(RESULT_OK, resultIntent);
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                // progressDialog is set to null after cancelling so that later
                                // progress posts and the null check in onCancel do not use a
                                // closed dialog.
                                progressDialog.cancel();
                                progressDialog = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }

                @Override
                public void onCancel() {
                    // Unlike the other callbacks, the release and the dialog close here run on the
                    // calling thread, and only the selection reset is posted to the main handler.
                    ResourceReleaser.release();
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.post(() -> {
                        resetSelection();
                        // After the reset no file is ticked, so the button is set from zero bytes,
                        // which also disables it.
                        updateCleanButton(0);
                    });
                    // Returns the bytes freed so far, so that a cancelled run still reports the
                    // earlier runs.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("CLEANED_MEMORY", cleanedMemory);
                    setResult(RESULT_OK, resultIntent);
                }
            };
            new CleanTask(listener, adapter, WhatsAppActivity.docBuckets,  getActivityContext()).execute();
        }
    }

    public final void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        View v = View.inflate(getActivityContext(), R.layout.dialog_confirm_delete, null);
        LinearLayout remindLayout = v.findViewById(R.id.llRemindCheckBox);
        ImageView remindImage = v.findViewById(R.id.ivRemindImageBox);
        TextView confirm = v.findViewById(R.id.tvConfirm);
        TextView cancel = v.findViewById(R.id.tvCancel);
        builder.setView(v);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        // The window is changed after create and before show; the transparent background lets the
        // inflated layout draw its own shape.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        // A holder object keeps the tick state because the click lambda cannot reassign a captured
        // local variable.
        CheckState checkState = new CheckState();
        remindLayout.setOnClickListener(remind -> {
            // Each tap writes the preference at once, so the choice is kept even when the user
            // then presses cancel.
            if (checkState.isChecked()) {
                checkState.setChecked(false);
                remindImage.setImageResource(R.drawable.ic_checkbox_uncheck);
                PreferenceHelper.getInstance(getActivityContext()).setDoNotRemind(false);
            } else {
                checkState.setChecked(true);
                remindImage.setImageResource(R.drawable.ic_checkbox_check);
                PreferenceHelper.getInstance(getActivityContext()).setDoNotRemind(true);
            }
        });
        // The dialog is dismissed before cleaning starts so that it is gone before the progress
        // dialog appears.
        confirm.setOnClickListener(cfr -> {
            dialog.dismiss();
            startCleaning();
        });
        cancel.setOnClickListener(cn -> dialog.dismiss());
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Clears both the bucket-level checked flag and each entry's selected flag in the shared
     * buckets; it redraws nothing, so callers refresh the button or list themselves.
     */
    public final void resetSelection() {
        if (WhatsAppActivity.docBuckets != null) {
            for (int i = 0; i < WhatsAppActivity.docBuckets.size(); i++) {
                if (WhatsAppActivity.docBuckets.get(i).checked) {
                    WhatsAppActivity.docBuckets.get(i).checked = false;
                }
                for (int j = 0; j < WhatsAppActivity.docBuckets.get(i).entries.size(); j++) {
                    if (WhatsAppActivity.docBuckets.get(i).entries.get(j).selected) {
                        WhatsAppActivity.docBuckets.get(i).entries.get(j).selected = false;
                    }
                }
            }
        }
    }

    /**
     * Requires docBuckets to be non-null. Besides returning the count, it stores it in
     * selectedCount for the progress dialog.
     */
    public int countSelected() {
        selectedCount = 0;
        for (int i = 0; i < WhatsAppActivity.docBuckets.size(); i++) {
            for (int j = WhatsAppActivity.docBuckets.get(i).entries.size() - 1; j >= 0; j--) {
                if (WhatsAppActivity.docBuckets.get(i).entries.get(j).selected) {
                    selectedCount++;
                }
            }
        }
        return selectedCount;
    }

    /**
     * Sums the sizes of ticked entries across all buckets, and gives 0 when the bucket list is
     * null.
     */
    public long getSelectedBytes() {
        long total = 0L;
        if (WhatsAppActivity.docBuckets != null) {
            for (int i = 0; i < WhatsAppActivity.docBuckets.size(); i++) {
                for (int j = WhatsAppActivity.docBuckets.get(i).entries.size() - 1; j >= 0; j--) {
                    if (WhatsAppActivity.docBuckets.get(i).entries.get(j).selected) {
                        total += WhatsAppActivity.docBuckets.get(i).entries.get(j).size;
                    }
                }
            }
        }
        return total;
    }

    /**
     * The button shows the size with two decimals plus the unit suffix from StorageUtil, and it is
     * enabled only when that value is above zero, so ticking only empty files leaves it disabled.
     */
    public void updateCleanButton(long selectedBytes) {
        StorageSize fs = StorageUtil.convertStorageSize(selectedBytes);
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(Locale.US, "%.2f", fs.value));
        builder.append(fs.suffix);
        cleanButton.setText(getString(R.string.cleann, builder.toString()));
        cleanButton.setEnabled(!(fs.value <= 0.0f));
    }

    public final Context getActivityContext() {
        return this;
    }

}
