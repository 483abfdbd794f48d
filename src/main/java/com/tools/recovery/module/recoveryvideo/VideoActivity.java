/*
 * Shows the videos of one album, picked by the "value" index from
 * RecoveryMainActivity.videoAlbums, and restores the items the user selects. onCreate runs
 * initViews before initData, because initData uses recyclerView and restoreButton. The Restore
 * button starts a RecoveryTask over the adapter's selection. Its begin, progress and complete
 * callbacks are posted to a main-looper Handler, which drives a progress dialog. When the task
 * completes, the activity opens RecoveryRestoreActivity with the restored count and type 1.
 */
package com.tools.recovery.module.recoveryvideo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.duplicatefile.view.CircleProgress;
import com.tools.recovery.ui.RecoveryMainActivity;
import com.tools.recovery.ui.RecoveryRestoreActivity;

import java.util.ArrayList;

import unnamed.VideoAlbum;
import unnamed.BaseActivity;
import unnamed.RecoveryDialog;
import unnamed.RecoveryTask;
import unnamed.RestoreCallback;
import unnamed.ResourceReleaser;
import unnamed.SystemHelper;
import unnamed.RecoveredVideo;
import unnamed.VideoItemAdapter;

public class VideoActivity extends BaseActivity {
    public VideoItemAdapter adapter;
    public Handler handler;
    /**
     * Filled once in initData with a copy of the album's file list, and handed to the adapter.
     */
    public final ArrayList<RecoveredVideo> items = new ArrayList<>();
    /**
     * Created in showProgressDialog and set back to null after it is cancelled, either on
     * completion or on cancel.
     */
    public RecoveryDialog progressDialog;
    public CircleProgress progressView;
    public RecyclerView recyclerView;
    public Button restoreButton;
    /**
     * Set in onRestoreComplete and sent to RecoveryRestoreActivity as "value".
     */
    public int totalCount;

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Returns the activity itself, so every requireContext() call in the anonymous callback
     * resolves to this activity.
     */
    public final Context requireContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_recovery_photos);
        SystemHelper.init(requireContext());
        initViews();
        initData();
    }

    public void initData() {
        // Falls back to 0 when the extra is missing.
        int intExtra = getIntent().getIntExtra("value", 0);
        ArrayList<VideoAlbum> folders = RecoveryMainActivity.videoAlbums;
        // If the list is null or too short for the index, items stays empty and the adapter shows
        // an empty list.
        if (folders != null && folders.size() > intExtra) {
            // ArrayList.clone gives a shallow copy, so items holds its own list of the same
            // entries.
            this.items.addAll((ArrayList) folders.get(intExtra).getFiles().clone());
        }
        this.adapter = new VideoItemAdapter(this, this.items);
        this.recyclerView.setAdapter(this.adapter);
        this.restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRestoreClick(view);
            }
        });
    }

    private void onRestoreClick(View view) {
        // Restore starts only with at least one item selected.
        if (this.adapter.getSelectedItems().size() == 0) {
            Toast.makeText(requireContext(), getString(R.string.please_select_items_restore), Toast.LENGTH_LONG).show();
        } else {
            startRestoreTask();
        }
    }

    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.video_recovery));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationClick(view);
            }
        });
        // Bound to the main looper, so the task's callbacks touch views only on the UI thread,
        // whichever thread calls them.
        this.handler = new Handler(Looper.getMainLooper());
        this.restoreButton = findViewById(R.id.btnRestore);
        this.recyclerView = findViewById(R.id.gv_folder);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    }

    public final void startRestoreActivity() {
        Intent intent = new Intent(getApplicationContext(), RecoveryRestoreActivity.class);
        intent.putExtra("value", this.totalCount);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    public final void startRestoreTask() {
        // Blocks a second concurrent task. It is enabled again only when the progress dialog is
        // dismissed.
        this.restoreButton.setEnabled(false);
        new RecoveryTask(new RestoreCallback() {

            private void onCancelClicked(View view) {
                onCancel();
            }

            // Cancelling a dialog also fires its dismiss listener, so this runs after both
            // completion and cancel. It clears the selection for the next restore.
            private void onProgressDismissed(DialogInterface dialogInterface) {
                restoreButton.setEnabled(true);
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
            }

            private void updateProgress(int progress) {
                // Any exception here is swallowed, including the case where a late progress post
                // arrives after progressDialog was set to null.
                try {
                    TextView textView = progressDialog.findViewById(R.id.tvNumber);
                    TextView textView2 = progressDialog.findViewById(R.id.tvTotalNumber);
                    textView.setText(String.valueOf(progress));
                    textView2.setText(String.valueOf(adapter.getSelectedItems().size()));
                    progressView.setValue(progress);
                } catch (Exception unused) {
                }
            }

            private void showProgressDialog() {
                progressDialog = new RecoveryDialog(requireContext());
                // The dialog cannot be closed with Back or an outside tap; only the Cancel button
                // or the end of the task closes it.
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        onProgressDismissed(dialogInterface);
                    }
                });
                progressView = progressDialog.findViewById(R.id.pvRingProgressView);
                // The ring's maximum is the selection size. For example, with 4 items selected,
                // progress runs from 0 to 4.
                progressView.setMaxValue(adapter.getSelectedItems().size());
                ((TextView) progressDialog.findViewById(R.id.tvTotalNumber)).setText(String.valueOf(adapter.getSelectedItems().size()));
                progressDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCancelClicked(view);
                    }
                });
            }

            private void onRestoreComplete() {
                // Read before the dialog is cancelled, because its dismiss listener clears the
                // selection and the size would then be 0.
                totalCount = adapter.getSelectedItems().size();
                try {
                    // Cancels the dialog only when it exists and is still showing.
                    if (!(progressDialog == null || !progressDialog.isShowing())) {
                        progressDialog.cancel();
                        progressDialog = null;
                    }
                    // Runs even if the dialog was already gone.
                    startRestoreActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(int progress) {
                // Each callback below hands its work to the main-thread handler instead of
                // touching views directly.
                handler.post(new Runnable() {
                    public final void run() {
                        updateProgress(progress);
                    }
                });
            }

            @Override
            public void onBegin() {
                handler.post(new Runnable() {
                    public final void run() {
                        showProgressDialog();
                    }
                });
            }

            @Override
            public void onComplete(boolean result) {
                handler.post(new Runnable() {
                    public final void run() {
                        onRestoreComplete();
                    }
                });
            }

            @Override
            public void onCancel() {
                // Unlike the other callbacks, onCancel runs its body directly and is not posted to
                // the handler.
                ResourceReleaser.release();
                try {
                    if (!(progressDialog == null || !progressDialog.isShowing())) {
                        progressDialog.cancel();
                        progressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, this.adapter.getSelectedItems(), requireContext()).execute();
    }
}
