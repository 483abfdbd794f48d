/*
 * Shows the files of one scanned audio album as a selectable list and restores the selected files
 * behind a progress dialog. onCreate runs initViews before setupData, because setupData uses the
 * recycler view and restore button that initViews looks up. A restore tap with a selection runs
 * startRestoreTask, which disables the button and starts an AudioRestoreTask with a
 * RestoreCallback. onBegin, onProgress and onComplete post their work to the main-looper handler
 * to show, update and close the dialog, while onCancel runs directly. On completion the selected
 * count is sent to RecoveryRestoreActivity, and the dialog's dismiss listener re-enables the
 * button and clears the selection.
 */
package com.tools.recovery.module.recoveryaudio;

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

import unnamed.AudioAlbum;
import unnamed.AudioFile;
import unnamed.AudioRestoreTask;
import unnamed.BaseActivity;
import unnamed.RecoveredAudioAdapter;
import unnamed.RecoveryDialog;
import unnamed.RestoreCallback;
import unnamed.ResourceReleaser;
import unnamed.SystemHelper;

public class AudioActivity extends BaseActivity {
    /**
     * Holds this screen's own list of the album's files, which the adapter is built on. It stays
     * empty when no album exists at the requested index.
     */
    public final ArrayList<AudioFile> EMPTY_LIST = new ArrayList<>();
    public RecoveredAudioAdapter adapter;
    public RecoveryDialog dialog;
    public Handler handler;
    /**
     * The number of selected files at completion, sent to RecoveryRestoreActivity as the "value"
     * extra.
     */
    public int restoreCount;
    public CircleProgress progressRing;
    public RecyclerView recyclerView;
    public Button restoreButton;

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void onRestoreClicked(View view) {
        // With nothing selected, only a long toast is shown, and no task starts.
        if (this.adapter.getSelectedItems().size() == 0) {
            Toast.makeText(getActivityContext(), getString(R.string.please_select_items_restore), Toast.LENGTH_LONG).show();
        } else {
            startRestoreTask();
        }
    }

    public void setupData() {
        // A missing extra falls back to album 0. If audioAlbums is null or has no entry at the
        // index, nothing is added and the list shows empty.
        int index = getIntent().getIntExtra("value", 0);
        ArrayList<AudioAlbum> audioFolders = RecoveryMainActivity.audioAlbums;
        if (audioFolders != null && audioFolders.size() > index) {
            // Adds the elements of a clone of the album's file list, rather than keeping a
            // reference to the album's list object.
            this.EMPTY_LIST.addAll((ArrayList) audioFolders.get(index).getFiles().clone());
        }
        AudioActivity audioActivity = this;
        this.adapter = new RecoveredAudioAdapter(audioActivity, this.EMPTY_LIST);
        this.recyclerView.setAdapter(this.adapter);
        this.restoreButton.setOnClickListener(this::onRestoreClicked);
    }

    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.audio_recovery));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        // Created on the main looper, so the runnables posted by the restore callbacks run on the
        // main thread, whichever thread calls those callbacks.
        this.handler = new Handler(Looper.getMainLooper());
        this.restoreButton = findViewById(R.id.btnRestore);
        this.recyclerView = findViewById(R.id.gv_folder);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayouts of the view itself.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    public final void openRestorePage() {
        Intent intent = new Intent(getApplicationContext(), RecoveryRestoreActivity.class);
        intent.putExtra("value", this.restoreCount);
        // This screen sends type 2, while the photo screen sends type 0 to the same activity.
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    public final void startRestoreTask() {
        RestoreCallback restoreCallback = new RestoreCallback() {
            private void onCancelClick(View view) {
                onCancel();
            }

            private void onDismiss(DialogInterface dialog) {
                AudioActivity.this.restoreButton.setEnabled(true);
                AudioActivity.this.adapter.clearSelection();
                AudioActivity.this.adapter.notifyDataSetChanged();
            }

            private void onFinish() {
                // The count is read before the dialog is cancelled. Cancelling leads to the
                // dismiss listener, which clears the selection, so reading it first keeps the
                // count from depending on when that listener runs.
                AudioActivity.this.restoreCount = AudioActivity.this.adapter.getSelectedItems().size();
                try {
                    if (AudioActivity.this.dialog != null && AudioActivity.this.dialog.isShowing()) {
                        AudioActivity.this.dialog.cancel();
                        AudioActivity.this.dialog = null;
                    }
                    AudioActivity.this.openRestorePage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void showDialog() {
                AudioActivity.this.dialog = new RecoveryDialog(AudioActivity.this.getActivityContext());
                // The back key and outside touches cannot close the dialog, so it closes only
                // through btnCancel or through onFinish.
                AudioActivity.this.dialog.setCancelable(false);
                AudioActivity.this.dialog.show();
                // Cancelling through either path ends in this listener, so the restore button is
                // re-enabled and the selection cleared each time the dialog closes.
                AudioActivity.this.dialog.setOnDismissListener(this::onDismiss);
                AudioActivity.this.progressRing = AudioActivity.this.dialog.findViewById(R.id.pvRingProgressView);
                // The ring's maximum and the total label both use the selected count, so each
                // onProgress value is shown against that total.
                AudioActivity.this.progressRing.setMaxValue(AudioActivity.this.adapter.getSelectedItems().size());
                ((TextView) AudioActivity.this.dialog.findViewById(R.id.tvTotalNumber)).setText(String.valueOf(AudioActivity.this.adapter.getSelectedItems().size()));
                AudioActivity.this.dialog.findViewById(R.id.btnCancel).setOnClickListener(this::onCancelClick);
            }

            private void updateProgress(int progress) {
                try {
                    // If onCancel or onFinish has already set dialog to null, this lookup throws,
                    // and the empty catch drops the late update.
                    TextView tvNumber = AudioActivity.this.dialog.findViewById(R.id.tvNumber);
                    TextView tvTotalNumber = AudioActivity.this.dialog.findViewById(R.id.tvTotalNumber);
                    tvNumber.setText(String.valueOf(progress));
                    tvTotalNumber.setText(String.valueOf(AudioActivity.this.adapter.getSelectedItems().size()));
                    AudioActivity.this.progressRing.setValue(progress);
                } catch (Exception e) {
                }
            }

            @Override
            public void onProgress(final int i) {
                handler.post(new Runnable() {
                    public void run() {
                        updateProgress(i);
                    }
                });
            }

            @Override
            public void onBegin() {
                handler.post(new Runnable() {
                    public void run() {
                        showDialog();
                    }
                });
            }

            @Override
            public void onComplete(boolean isSuccess) {
                handler.post(new Runnable() {
                    public void run() {
                        onFinish();
                    }
                });
            }

            @Override
            public void onCancel() {
                // Runs directly rather than through the handler. When reached from btnCancel, it
                // is already on the main thread.
                ResourceReleaser.release();
                try {
                    if (AudioActivity.this.dialog != null && AudioActivity.this.dialog.isShowing()) {
                        AudioActivity.this.dialog.cancel();
                        AudioActivity.this.dialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The button is disabled before execute() so that a second tap cannot start another task.
        // Only the dialog's dismiss listener enables it again.
        this.restoreButton.setEnabled(false);
        new AudioRestoreTask(restoreCallback, this.adapter.getSelectedItems(), getActivityContext()).execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_photos);
        SystemHelper.init(getActivityContext());
        initViews();
        setupData();
    }

    @Override
    public void onDestroy() {
        // This is the same release that onCancel performs, so leaving the screen during a restore
        // also triggers it.
        ResourceReleaser.release();
        super.onDestroy();
    }

    public final Context getActivityContext() {
        return this;
    }
}
