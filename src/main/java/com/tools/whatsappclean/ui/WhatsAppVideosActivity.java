/*
 * Shows the shared static list of WhatsApp video buckets as a three-column grid with one
 * collapsible section per age range, and lets the user select videos and delete them. Selection
 * lives in two places that must agree: each entry's selected flag, read back through the buckets,
 * and each section's check state and selected size, which drive its header. Every selection change
 * recomputes the total from the buckets and writes it onto the clean button. A click on that
 * button counts the selection, asks for confirmation unless the do-not-remind preference is set,
 * then runs a clean task whose callbacks are posted to the main thread to drive a progress dialog.
 * When that dialog is dismissed, the section sizes are recomputed and the running freed total is
 * returned as the activity result.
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
import java.util.Locale;

import unnamed.BaseActivity;
import unnamed.CheckState;
import unnamed.CleanDialog;
import unnamed.CleanListener;
import unnamed.CleanTask;
import unnamed.FileBucket;
import unnamed.PreferenceHelper;
import unnamed.ResourceReleaser;
import unnamed.VideoSection;

/**
 * Acts as the listener for every section's header and item events and for the clean button, so all
 * selection state changes pass through these methods.
 */
public class WhatsAppVideosActivity extends BaseActivity implements VideoSection.OnSectionListener, VideoSection.OnSectionItemListener, View.OnClickListener {


    public RecyclerView recyclerView;
    public Button cleanButton;
    public TextView noDataText;
    public SectionedRecyclerViewAdapter adapter;
    public CleanDialog progressDialog;
    public CircleProgress ringProgress;

    /**
     * Bound to the main looper in initViews; clean-task callbacks are posted through it so the
     * dialog and views are only touched on the UI thread.
     */
    public Handler handler;

    /**
     * Set by countSelected when the clean button is pressed, then read as the progress ring's
     * maximum and the dialog's total count.
     */
    public int selectedCount;
    /**
     * Freed bytes summed over every clean run while this screen is open, and sent back under
     * CLEANED_MEMORY.
     */
    public long cleanedMemory;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_app_videos);

        PreferenceHelper.getInstance(getActivityContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (null != supportActionBar) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // initViews must run first: setupList uses recyclerView, and its call to updateEmptyState
        // uses cleanButton and noDataText.
        initViews();
        setupList();
    }

    @Override
    public void onDestroy() {
        ResourceReleaser.release();
        super.onDestroy();
    }

    @Override
    public void onSectionSelectAll(View v, VideoSection section, int position) {

        // Check state 1 means every item is selected, 0 none and -1 some, as set in
        // onSectionItemChecked; a partial or empty section selects all, and a full one clears.
        if ((section.getCheckState() == 0) || (section.getCheckState() == -1)) {

            section.setCheckState(1);
            section.setSelectedSize(0);

            // Rebuilt from the item sizes instead of added to the old value, e.g. items of 10 MB
            // and 5 MB in a partial section give exactly 15 MB.
            long selectedBytes = 0;

            for (int i = 0; i < section.getItems().size(); i++) {
                section.getItems().get(i).selected = true;
                selectedBytes += section.getItems().get(i).size;
            }
            section.setSelectedSize(selectedBytes);

        } else {
            section.setCheckState(0);
            section.setSelectedSize(0);
            for (int i = 0; i < section.getItems().size(); i++) {
                section.getItems().get(i).selected = false;
            }

        }

        // Redraws every item checkbox, then the header is refreshed separately so its tri-state
        // box and size match.
        adapter.notifyDataSetChanged();

        SectionAdapter notifier = adapter.getAdapterForSection(section);
        notifier.notifyHeaderChanged();

        // The button shows the total across all buckets, not only this section.
        updateCleanButton(getSelectedBytes());
    }

    @Override
    public void onSectionToggled(VideoSection section) {
        SectionAdapter notifier = adapter.getAdapterForSection(section);

        // Both values are read before the flip, so the removal range covers exactly the rows that
        // were on screen.
        boolean wasExpanded = section.isExpanded();
        int previousItemsTotal = section.getContentItemsTotal();
        section.setExpanded(!wasExpanded);
        notifier.notifyHeaderChanged();
        if (wasExpanded) {
            notifier.notifyItemRangeRemoved(0, previousItemsTotal);
        } else {
            notifier.notifyAllItemsInserted();
        }
    }

    @Override
    public void onSectionItemOpened(VideoSection section, int position) {
        // Turns the adapter-wide position into the index inside this section's item list.
        int childIndex = adapter.getPositionInSection(position);
        File file = section.getItems().get(childIndex).file;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The authority is the package name plus ".provider", so it has to match the FileProvider
        // declared for the app.
        Uri uri = FileProvider.getUriForFile(getActivityContext(),
                getActivityContext().getApplicationContext().getPackageName() + ".provider", file);

        // The read-permission grant lets the chosen video player open the content URI without
        // storage access of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "video/*");
        startActivity(intent);

    }

    @Override
    public void onSectionItemChecked(View v, VideoSection section, int position) {
        int childIndex = adapter.getPositionInSection(position);
        // The checkbox has already toggled when this runs, so its state is the new selection
        // state.
        if (((CheckBox) v).isChecked()) {
            section.getItems().get(childIndex).selected = true;
            // The section size is adjusted by the single item's size instead of being recomputed.
            section.setSelectedSize(section.getSelectedSize()
                    + section.getItems().get(childIndex).size);

        } else {
            section.getItems().get(childIndex).selected = false;

            section.setSelectedSize(section.getSelectedSize()
                    - section.getItems().get(childIndex).size);
        }

        // The selected items are counted again to set the header state, e.g. 2 of 3 selected gives
        // -1, 3 of 3 gives 1.
        int count = 0;

        for (int i = 0; i < section.getItems().size(); i++) {
            if (section.getItems().get(i).selected) {
                count++;
            }
        }

        if (count == section.getItems().size()) {
            //all were checked case
            section.setCheckState(1);
        } else if (count == 0) {
            section.setCheckState(0);
        } else if (count < section.getItems().size()) {
            section.setCheckState(-1);
        }

        adapter.notifyItemChanged(position);
        adapter.getAdapterForSection(section).notifyHeaderChanged();

        updateCleanButton(getSelectedBytes());
    }

    public final void updateEmptyState() {
        // This only hides the grid and disables the button when the list is empty; nothing here
        // makes the grid visible again.
        if (WhatsAppActivity.videoBuckets != null) {
            if (WhatsAppActivity.videoBuckets.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                cleanButton.setEnabled(false);
                noDataText.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Runs the cleaning procedure. Shows a dialog to show the cleaning progress.
     */
    public final void startCleanTask() {
        // With no bucket list nothing starts and the button stays enabled. The button is disabled
        // while the task runs and is enabled again only through updateCleanButton.
        if (WhatsAppActivity.videoBuckets != null) {
            cleanButton.setEnabled(false);
            new CleanTask(new CleanListener() {
                @Override
                public void onBegin() {
                    // Listener methods only post to the handler, so the dialog work below always
                    // happens on the main thread.
                    handler.post(this::showProgress);
                }

                @Override
                public void onProgress(int deleted) {
                    handler.post(() -> updateProgress(deleted));
                }

                @Override
                public void onComplete(long cleanedMemory, int deleted) {
                    handler.post(() -> onCleanFinished(cleanedMemory));
                }

                @Override
                public void onCancel() {
                    // Runs on the calling thread; from the dialog's cancel button that is the UI
                    // thread. Cancelling the dialog fires onDismiss below, which resets the
                    // section sizes.
                    ResourceReleaser.release();
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing the selections is posted, so it runs after this method returns.
                    handler.post(this::onCleanComplete);

                    Intent returnIntent = new Intent();
                    // Here cleanedMemory is the outer field, so the result carries only what
                    // earlier completed runs freed.
                    returnIntent.putExtra("CLEANED_MEMORY", cleanedMemory);
                    setResult(Activity.RESULT_OK, returnIntent);
                }

                private void showProgress() {
                    progressDialog = new CleanDialog(getActivityContext());
                    // Not cancelable, so the back key cannot close it; only the cancel button or a
                    // completed run does.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    progressDialog.setOnDismissListener(this::onDismiss);

                    ringProgress = progressDialog.findViewById(R.id.pvRingProgressView);
                    // selectedCount was filled by countSelected in onClick just before this task
                    // started.
                    ringProgress.setMaxValue(selectedCount);

                    TextView tvTotalNumber = progressDialog.findViewById(R.id.tvTotalNumber);
                    tvTotalNumber.setText(String.valueOf(selectedCount));
                    progressDialog.findViewById(R.id.btnCancel).setOnClickListener(this::onCancelClick);

                }

                private void updateProgress(int deleted) {
                    // A progress post arriving after the dialog was cancelled and set to null
                    // throws inside this block and is dropped.
                    try {
                        TextView tvNumber = progressDialog.findViewById(R.id.tvNumber);
                        TextView tvTotalNumber = progressDialog.findViewById(R.id.tvTotalNumber);

                        tvNumber.setText(String.valueOf(deleted));
                        tvTotalNumber.setText(String.valueOf(selectedCount));

                        ringProgress.setValue(deleted);

                    } catch (Exception e) {
                        //ignore
                    }

                }

                private void onCleanComplete() {
                    clearSelections();
                    updateCleanButton(0);
                }

                private void onCleanFinished(long cleanedMemory) {

                    StorageSize formattedSize = StorageUtil.convertStorageSize(cleanedMemory);
                    // One decimal place with Locale.US, e.g. a converted value of 12.345 becomes
                    // "12.3" followed by the unit suffix.
                    String formattedSizeText = String.format(Locale.US, "%.1f", formattedSize.value) + formattedSize.suffix;
                    String text = getString(R.string.freed_memory, formattedSizeText);

                    Toast.makeText(getActivityContext(), text, Toast.LENGTH_SHORT)
                            .show();

                    // Added to the running total so repeated cleans in one visit are reported
                    // together.
                    WhatsAppVideosActivity.this.cleanedMemory += cleanedMemory;

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("CLEANED_MEMORY", WhatsAppVideosActivity.this.cleanedMemory);
                    setResult(Activity.RESULT_OK, returnIntent);

                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            // Cancelling the dialog triggers onDismiss, which refreshes the
                            // sections, empty state and button.
                            progressDialog.cancel();
                            progressDialog = null;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void onCancelClick(View v) {
                    onCancel();
                }

                private void onDismiss(DialogInterface dialog) {
                    // Section totals are recomputed from the items left in each section, which is
                    // what the grid now shows.
                    resetSelection();
                    updateEmptyState();
                    updateCleanButton(getSelectedBytes());

                    adapter.notifyDataSetChanged();
                }
            }, adapter, WhatsAppActivity.videoBuckets, getActivityContext()).execute();
        }
    }

    /**
     * Only the bucket checked flags and entry selected flags are cleared; section check states and
     * sizes are left for resetSelection.
     */
    public final void clearSelections() {
        if (WhatsAppActivity.videoBuckets != null) {
            for (int i = 0; i < WhatsAppActivity.videoBuckets.size(); i++) {
                if (WhatsAppActivity.videoBuckets.get(i).checked) {
                    WhatsAppActivity.videoBuckets.get(i).checked = false;
                }

                for (int j = 0; j < WhatsAppActivity.videoBuckets.get(i).entries.size(); j++) {
                    if (WhatsAppActivity.videoBuckets.get(i).entries.get(j).selected) {
                        WhatsAppActivity.videoBuckets.get(i).entries.get(j).selected = false;
                    }
                }
            }
        }
    }

    /**
     * Also stores the count in selectedCount, because the progress dialog reads it as its maximum.
     */
    public int countSelected() {
        selectedCount = 0;

        for (int i = 0; i < WhatsAppActivity.videoBuckets.size(); i++) {
            for (int j = WhatsAppActivity.videoBuckets.get(i).entries.size() - 1; j >= 0; j--) {
                if (WhatsAppActivity.videoBuckets.get(i).entries.get(j).selected) {
                    selectedCount++;
                }
            }

        }

        return selectedCount;
    }

    /**
     * Adds up the sizes of the selected entries in all buckets; this is 0 when the bucket list is
     * null or nothing is selected.
     */
    public long getSelectedBytes() {
        long size = 0;
        if (WhatsAppActivity.videoBuckets != null) {
            for (int i = 0; i < WhatsAppActivity.videoBuckets.size(); i++) {
                for (int j = WhatsAppActivity.videoBuckets.get(i).entries.size() - 1; j >= 0; j--) {
                    if (WhatsAppActivity.videoBuckets.get(i).entries.get(j).selected) {
                        size += WhatsAppActivity.videoBuckets.get(i).entries.get(j).size;
                    }
                }

            }
        }

        return size;
    }

    public final void setupList() {

        // A new adapter is built on each call, so the sections always mirror the current buckets.
        adapter = new SectionedRecyclerViewAdapter();

        if (WhatsAppActivity.videoBuckets != null) {
            // One section per bucket. An ageRange outside these five cases adds no section. Flags set
            // through section items are read back through videoBuckets in getSelectedBytes, so
            // both must reach the same file objects.
            for (FileBucket bucket : WhatsAppActivity.videoBuckets) {
                switch (bucket.ageRange) {
                    case RECENT:
                        adapter.addSection(new VideoSection(getActivityContext(),
                                getString(R.string.recent),
                                bucket.totalSize,
                                bucket.entries,
                                bucket.expanded,
                                WhatsAppVideosActivity.this,
                                WhatsAppVideosActivity.this));
                        break;
                    case WEEK:
                        adapter.addSection(new VideoSection(getActivityContext(),
                                getString(R.string.one_week_ago),
                                bucket.totalSize,
                                bucket.entries,
                                bucket.expanded,
                                WhatsAppVideosActivity.this,
                                WhatsAppVideosActivity.this));
                        break;
                    case THREE_MONTHS:
                        adapter.addSection(new VideoSection(getActivityContext(),
                                getString(R.string.three_month_ago),
                                bucket.totalSize,
                                bucket.entries,
                                bucket.expanded,
                                WhatsAppVideosActivity.this,
                                WhatsAppVideosActivity.this));
                        break;
                    case SIX_MONTHS:
                        adapter.addSection(new VideoSection(getActivityContext(),
                                getString(R.string.six_month_ago),
                                bucket.totalSize,
                                bucket.entries,
                                bucket.expanded,
                                WhatsAppVideosActivity.this,
                                WhatsAppVideosActivity.this));
                        break;
                    case ONE_YEAR:
                        adapter.addSection(new VideoSection(getActivityContext(),
                                getString(R.string.one_year_ago),
                                bucket.totalSize,
                                bucket.entries,
                                bucket.expanded,
                                WhatsAppVideosActivity.this,
                                WhatsAppVideosActivity.this));
                        break;
                }

            }
        }

        // Three columns: rows whose section item view type is 0 span all three, and every other
        // type fills one cell.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivityContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getSectionItemViewType(position)) {
                    case 0:
                        return 3;
                    case 1:
                        return 1;
                    default:
                        return 1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        updateEmptyState();
    }

    public final void initViews() {
        // Created here because startCleanTask posts through it.
        handler = new Handler(Looper.getMainLooper());

        recyclerView = findViewById(R.id.recyclerView);


        cleanButton = findViewById(R.id.btnClean);
        cleanButton.setOnClickListener(this);

        noDataText = findViewById(R.id.tvNoData);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Clearing after super.onBackPressed leaves the shared static buckets with no selection
        // for the next screen that reads them.
        clearSelections();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnClean) {
            // With nothing selected the click does nothing; the count also prepares selectedCount
            // for the progress ring.
            if (countSelected() > 0) {
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getActivityContext());

                // Once the user has ticked do-not-remind, cleaning starts at once with no
                // confirmation.
                if (!preferenceHelper.isDoNotRemind()) {
                    showConfirmDialog();
                } else {
                    startCleanTask();
                }

            }
        }
    }

    /**
     * Show a confirmation dialog before deleting the files
     */
    public final void showConfirmDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivityContext());
        View dialogLayout = View.inflate(getActivityContext(), R.layout.dialog_confirm_delete, null);
        LinearLayout layoutCheckBox = dialogLayout.findViewById(R.id.llRemindCheckBox);
        ImageView imageRemind = dialogLayout.findViewById(R.id.ivRemindImageBox);
        TextView textConfirm = dialogLayout.findViewById(R.id.tvConfirm);
        TextView textCancel = dialogLayout.findViewById(R.id.tvCancel);

        dialogBuilder.setView(dialogLayout);
        dialogBuilder.setCancelable(true);
        AlertDialog thiscom = dialogBuilder.create();
        Window window = thiscom.getWindow();
        if (null != window) {
            // A transparent window background lets the inflated layout's own shape show. The title
            // feature is requested before show, because a window accepts feature requests only
            // before its content is set.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        // This holds the remind box state for this dialog only; the stored preference is written
        // on each tap.
        CheckState checkState = new CheckState();
        layoutCheckBox.setOnClickListener(view -> toggleCheckState(checkState, imageRemind, view));
        textConfirm.setOnClickListener(view -> dismissAndClean(thiscom, view));
        textCancel.setOnClickListener(view -> dismissDialog(thiscom, view));


        // If the dialog is already showing, it is not shown a second time.
        if (!thiscom.isShowing()) {
            thiscom.show();
        }
    }

    private static void dismissDialog(AlertDialog thiscom, final View view) {
        thiscom.dismiss();
    }

    private void toggleCheckState(CheckState checkState, ImageView imageRemind, View view) {
        if (checkState.isChecked()) {
            checkState.setChecked(false);
            imageRemind.setImageResource(R.drawable.ic_checkbox_uncheck);
            // The preference is saved on every tap, so the choice sticks even if the user then
            // cancels.
            PreferenceHelper.getInstance(getActivityContext()).setDoNotRemind(false);
        } else {
            checkState.setChecked(true);
            imageRemind.setImageResource(R.drawable.ic_checkbox_check);
            PreferenceHelper.getInstance(getActivityContext()).setDoNotRemind(true);
        }
    }

    private void dismissAndClean(AlertDialog thiscom, View view) {
        // The confirm dialog is dismissed before the clean task opens its own progress dialog.
        thiscom.dismiss();
        startCleanTask();
    }

    public final void resetSelection() {
        // Every section in the adapter is assumed to be a VideoSection. Each one is reset to
        // unchecked with no selected size.
        for (int i = 0; i < adapter.getSectionCount(); i++) {
            VideoSection section = (VideoSection) adapter.getSection(i);
            section.setCheckState(0);
            section.setTotalSize(0);
            section.setSelectedSize(0);
            for (int j = 0; j < section.getItems().size(); j++) {
                // The total is the sum of the remaining items, e.g. 4 MB and 6 MB left after a
                // clean give 10 MB.
                section.setTotalSize(section.getTotalSize() + section.getItems().get(j).size);
            }
        }
    }

    public final Context getActivityContext() {
        return this;
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    public void updateCleanButton(long size) {

        // The button shows two decimals, e.g. a converted value of 1.5 reads "1.50" followed by
        // the unit suffix.
        StorageSize formattedSize = StorageUtil.convertStorageSize(size);
        String formattedSizeText = String.format(Locale.US, "%.2f", formattedSize.value) + formattedSize.suffix;
        cleanButton.setText(getString(R.string.cleann, formattedSizeText));
        // The button is enabled only when the converted value is above zero, so a size of 0
        // disables it.
        boolean shouldEnable = !(formattedSize.value <= 0);
        cleanButton.setEnabled(shouldEnable);
    }
}
