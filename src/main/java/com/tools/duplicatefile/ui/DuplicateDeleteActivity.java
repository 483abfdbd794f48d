/*
 * Shows the duplicate groups shared through DuplicateActivity.duplicateGroups in a vertical list
 * and deletes the items the user has marked. A remove click gathers the files of enabled
 * ScanOptions into selectedFiles, then either asks for confirmation or, when the stored remind
 * flag is set, starts a DeleteTask at once. The task's callbacks are posted to a main-looper
 * Handler, which opens a progress dialog, updates its counters and at the end reports how many
 * selected files are gone. Dismissing that dialog prunes deleted entries from the shared groups
 * and refreshes the adapter.
 */
package com.tools.duplicatefile.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.duplicatefile.preference.DuplicatePreference;
import com.tools.duplicatefile.utilts.DeleteFileDialog;
import com.tools.duplicatefile.view.CircleProgress;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import unnamed.BaseActivity;
import unnamed.CheckState;
import unnamed.DeleteListener;
import unnamed.DeleteTask;
import unnamed.FileGroupAdapter;
import unnamed.ActivityReadyEvent;
import unnamed.Orientation;
import unnamed.ResourceReleaser;
import unnamed.ScanOptions;

public class DuplicateDeleteActivity extends BaseActivity implements View.OnClickListener {


    public FileGroupAdapter adapter;
    public RecyclerView recyclerView;
    public Button removeButton;

    /**
     * Rebuilt on each remove click and handed to the DeleteTask; the result count and the progress
     * total read this same list, and the remove button stays disabled during deletion so it is not
     * rebuilt mid-run.
     */
    public final ArrayList<File> selectedFiles = new ArrayList<>();
    /**
     * Created on the main looper in onCreate; every task callback goes through it, so the dialog
     * and views are touched on the main thread whatever thread the task calls back on.
     */
    public Handler handler;
    public DeleteFileDialog progressDialog;
    public CircleProgress circleProgress;


    public final Context getActivityContext() {
        return this;
    }


    public final void setupRecyclerView() {
        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    public final void setupAdapter() {
        // The adapter works on the shared group list itself, so entries removed from it in
        // onDialogDismissed show up after notifyDataSetChanged.
        adapter = new FileGroupAdapter(this, Orientation.LINEAR_VERTICAL, DuplicateActivity.duplicateGroups);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Walks every group and adds the file of each enabled item; a null group list leaves
     * selectedFiles empty. Items are read from last to first, so a group of [a enabled, b, c
     * enabled] adds c, then a.
     */
    public final void collectSelected() {
        selectedFiles.clear();
        if (DuplicateActivity.duplicateGroups != null) {
            for (int i = 0; i < DuplicateActivity.duplicateGroups.size(); i++) {
                ArrayList<ScanOptions> list = DuplicateActivity.duplicateGroups.get(i).getItems();
                for (int j = list.size() - 1; j >= 0 ; j--) {
                    if (list.get(j).isEnabled()) selectedFiles.add(list.get(j).getFile());
                }
            }
        }
    }

    public final void deleteSelected() {
        startDelete();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }


    /**
     * Flips the state and its icon and writes the same value to the remind preference right away,
     * even if the user then cancels. Once it is stored as true, onClick skips this dialog and
     * deletes directly.
     */
    private void toggleCheckbox(CheckState state, ImageView imageView, View v) {
        if (state.isChecked()) {
            state.setChecked(false);
            imageView.setImageResource(R.drawable.ic_checkbox_uncheck);
            DuplicatePreference.getInstance(getActivityContext()).setRemindDialog(false);
            return;
        }
        state.setChecked(true);
        imageView.setImageResource(R.drawable.ic_checkbox_check);
        DuplicatePreference.getInstance(getActivityContext()).setRemindDialog(true);
    }

    private void dismissAndDelete(AlertDialog dialog, View v) {
        dialog.dismiss();
        deleteSelected();
    }

    /**
     * Cancel only closes the dialog; selectedFiles keeps what was collected until the next remove
     * click rebuilds it.
     */
    public static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    public final void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        View dialogView = View.inflate(getActivityContext(), R.layout.dialog_confirm_delete, null);
        LinearLayout llRemindCheckBox = dialogView.findViewById(R.id.llRemindCheckBox);
        ImageView ivRemindImageBox = dialogView.findViewById(R.id.ivRemindImageBox);
        TextView tvConfirm = dialogView.findViewById(R.id.tvConfirm);
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        builder.setView(dialogView);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        // The transparent background lets the custom layout's own shape show. The title feature is
        // requested before show(), since a window feature request must come before the dialog's
        // content is set.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        // A fresh CheckState per dialog, so the icon toggle tracks only this dialog, while the
        // preference it writes persists.
        CheckState state = new CheckState();
        llRemindCheckBox.setOnClickListener(v -> toggleCheckbox(state, ivRemindImageBox, v));
        tvConfirm.setOnClickListener(v -> dismissAndDelete(dialog, v));
        tvCancel.setOnClickListener(v -> dismissDialog(dialog, v));
        if (!dialog.isShowing()) dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the remove button is handled here; the toolbar navigation has its own listener.
        if (v.getId() != R.id.btnRemove) return;

        collectSelected();
        // Three outcomes: nothing selected gives a toast, a stored remind flag of false asks for
        // confirmation, and true deletes without asking.
        if (selectedFiles.size() == 0) {
            Toast.makeText(this, getString(R.string.please_select_items_delete), Toast.LENGTH_LONG).show();
        } else if (!DuplicatePreference.getInstance(getActivityContext()).getRemindDialog()) {
            showConfirmDialog();
        } else {
            deleteSelected();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_delete);
        // The returned instance is discarded; the call only creates or fetches the preference
        // object before the later uses.
        DuplicatePreference.getInstance(getActivityContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title_tool_bar"));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        View decorView = getWindow().getDecorView();
        // The listener removes itself on the first layout pass, so ActivityReadyEvent is posted
        // once per creation rather than on every relayout.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                EventBus.getDefault().post(new ActivityReadyEvent(true));
            }
        });

        handler = new Handler(Looper.getMainLooper());
        removeButton = findViewById(R.id.btnRemove);
        removeButton.setOnClickListener(this);
        setupRecyclerView();
        setupAdapter();

    }

    @Override
    public void onDestroy() {
        ResourceReleaser.release();
        super.onDestroy();
    }

    public final void startDelete() {
        if (this.selectedFiles == null) return;
        // Disabled so a second click cannot start another task on the same list; it is re-enabled
        // only in onDialogDismissed, and only when unselected items remain.
        this.removeButton.setEnabled(false);
        DeleteTask deleteMediaTask = new DeleteTask(new DeleteListener() {
            @Override
            public void onCancel() {
                // Cancelling the dialog also dismisses it, which runs onDialogDismissed and prunes
                // whatever was already deleted.
                ResourceReleaser.release();
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                        progressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete(boolean result) {
                // The boolean result is not used; showDeleteResult recounts from the file system
                // instead.
                handler.post(this::showDeleteResult);
            }

            @Override
            public void onProgress(int value) {
                handler.post(() -> updateProgress(value));
            }

            @Override
            public void onBegin() {
                handler.post(this::showProgressDialog);
            }

            private void showDeleteResult() {
                // Counts selected files that no longer exist, so files missing before the task ran
                // count too. With 5 selected and 3 gone the toast shows 3.
                int deletedCount = 0;
                for (File file : selectedFiles) {
                    if (!file.exists()) deletedCount++;
                }
                Toast.makeText(getActivityContext(), getString(R.string.deleted_files, deletedCount), Toast.LENGTH_SHORT).show();
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                        progressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void updateProgress(int currentProcess) {
                // Each update sets the done count, the total and the ring. Any failure is
                // swallowed, for example when progressDialog was set to null by a cancel before a
                // queued update ran.
                try {
                    TextView tvNumber = progressDialog.findViewById(R.id.tvNumber);
                    TextView tvTotalNumber = progressDialog.findViewById(R.id.tvTotalNumber);
                    tvNumber.setText(String.valueOf(currentProcess));
                    tvTotalNumber.setText(String.valueOf(selectedFiles.size()));
                    circleProgress.setValue((currentProcess));
                } catch (Exception ignored) {

                }


            }

            private void showProgressDialog() {
                // Not cancelable, so only the cancel button or completion closes it. Views are
                // looked up after show() because the dialog inflates its layout when shown.
                progressDialog = new DeleteFileDialog(getActivityContext());
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressDialog.setOnDismissListener(this::onDialogDismissed);

                circleProgress = progressDialog.findViewById(R.id.pvRingProgressView);
                // The ring's maximum is the selection size, so progress 4 of 8 fills it halfway
                // and 8 fills it.
                circleProgress.setMaxValue(selectedFiles.size());
                TextView tvTotalNumber = progressDialog.findViewById(R.id.tvTotalNumber);
                tvTotalNumber.setText(String.valueOf(selectedFiles.size()));
                View btnCancel = progressDialog.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(this::onCancelClicked);
            }

            private void onCancelClicked(View v) {
                onCancel();
            }

            // Drops entries whose files are gone and re-enables the button while unselected files remain.
            private void onDialogDismissed(DialogInterface dialogInterface) {
                int countEnable = 0;
                for (int i = 0; i < DuplicateActivity.duplicateGroups.size(); i++) {
                    ArrayList<ScanOptions> list = DuplicateActivity.duplicateGroups.get(i).getItems();
                    // Backwards iteration keeps indexes valid: removing item j only shifts items
                    // already visited.
                    for (int j = list.size() - 1; j >= 0; j--) {
                        ScanOptions opts = list.get(j);
                        if (opts.isEnabled()) {
                            // Only selected items whose file is gone are removed; a selected file
                            // that survived stays listed and still selected.
                            if (!opts.getFile().exists()) list.remove(opts);
                        } else {
                            countEnable++;
                        }
                    }
                }

                // If every remaining item is selected, for example when all were selected and some
                // failed to delete, the button stays disabled.
                if (countEnable > 0) {
                    removeButton.setEnabled(true);
                }
                adapter.notifyDataSetChanged();
            }


        }, selectedFiles, getActivityContext());

        deleteMediaTask.execute();
    }
}
