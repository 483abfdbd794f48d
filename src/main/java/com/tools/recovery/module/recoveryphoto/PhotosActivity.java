/*
 * Shows the recovered photos of one scanned album in a two-column grid and restores the selected
 * ones behind a progress dialog. onCreate runs initViews, which finds the toolbar, restore button
 * and recycler view and creates the main-looper handler. It then runs setupData, which fills items
 * from RecoveryMainActivity.photoAlbums and binds the adapter. A restore tap with a selection
 * calls startRestoreTask, which disables the button and runs a PhotoRestoreTask. The task's
 * callback posts onBegin, onProgress and onComplete to the handler to show, update and close the
 * dialog. On completion the selected count is stored in index and sent to RecoveryRestoreActivity,
 * and the dismiss listener re-enables the button and clears the selection.
 */
package com.tools.recovery.module.recoveryphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.duplicatefile.view.CircleProgress;
import com.tools.recovery.ui.RecoveryMainActivity;
import com.tools.recovery.ui.RecoveryRestoreActivity;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.PhotoAlbum;
import unnamed.PhotoRestoreTask;
import unnamed.RecoveredPhoto;
import unnamed.RecoveredPhotoAdapter;
import unnamed.RecoveryDialog;
import unnamed.RestoreCallback;
import unnamed.ResourceReleaser;
import unnamed.SystemHelper;

public class PhotosActivity extends BaseActivity {

    /**
     * Holds this screen's own list of the album's photos, which the adapter is built on. It stays
     * empty when no album exists at the requested index.
     */
    public final ArrayList<RecoveredPhoto> items = new ArrayList<>();

    /**
     * Set only in onFinish, to the selected count, which openRestorePage sends as the "value"
     * extra. The local variable of the same name in setupData shadows this field and leaves it
     * unchanged.
     */
    public int index;
    public RecoveryDialog dialog;
    public CircleProgress progressRing;


    public RecoveredPhotoAdapter adapter;

    public RecyclerView recyclerView;


    public Button restoreButton;

    public Handler handler;


    public void initViews()
    {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.photo_recovery));
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        handler = new Handler(Looper.getMainLooper());
        restoreButton = findViewById(R.id.btnRestore);
        recyclerView = findViewById(R.id.gv_folder);
        // The spacing decoration below must be given the same span count of 2 as this layout
        // manager.
        GridLayoutManager layoutManager = new GridLayoutManager(PhotosActivity.this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void onNavigationClick(View v)
    {
        onBackPressed();
    }

    public final int dpToPx (int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * With spanCount 2, spacing 10 dp and density 2.0, spacing is 20 px. Column 0 gets left 20 and
     * right 10, and column 1 gets left 10 and right 20, so both outer edges and the middle gap are
     * 20.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public final int spanCount;
        public final int spacing;
        public final boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, column 0 of 2 with spacing 20 gets left 0 and right 10, and
                // column 1 gets left 10 and right 0.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    public void setupData()
    {
        // This is a local variable, separate from the field of the same name. It defaults to 0
        // when the extra is missing.
        int index = getIntent().getIntExtra("value",0);

        final  ArrayList<PhotoAlbum> folders = RecoveryMainActivity.photoAlbums;
        if (folders != null && folders.size() > index)
        {
            // Adds the elements of a clone of the album's file list, so the adapter does not hold
            // the album's list object. A null or too-short photoAlbums leaves items empty.
            items.addAll((ArrayList<RecoveredPhoto>) folders.get(index).getFiles().clone());
        }
        adapter = new RecoveredPhotoAdapter(this, items);
        recyclerView.setAdapter(adapter);
        restoreButton.setOnClickListener(this::onRestoreClicked);
    }

    private void onRestoreClicked(View v) {
        // With nothing selected, only the toast is shown, and no task starts.
        if (adapter.getSelectedItems().size()==0) {
            Toast.makeText(this, getString(R.string.please_select_items_restore), Toast.LENGTH_LONG).show();
        } else {
            startRestoreTask();
        }
    }

    public final void openRestorePage()
    {
        Intent intent = new Intent(getApplicationContext(), RecoveryRestoreActivity.class);
        intent.putExtra("value",index);
        // This screen sends type 0, while the audio screen sends type 2 to the same activity.
        intent.putExtra("type",0);
        startActivity(intent);
    }

    public final void startRestoreTask() {
        RestoreCallback callback = new RestoreCallback() {
            private void showDialog()
            {
                dialog = new RecoveryDialog(getActivityContext());
                // The back key and outside touches cannot close the dialog, so only btnCancel or
                // onFinish close it.
                dialog.setCancelable(false);
                dialog.show();
                // Each close of the dialog, from either the cancel path or the finish path, passes
                // through this listener. That is the only place the restore button is enabled
                // again.
                dialog.setOnDismissListener(dialog1 -> {
                    restoreButton.setEnabled(true);
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                });
                progressRing = dialog.findViewById(R.id.pvRingProgressView);
                // The ring's maximum and the total label both use the selected count, against
                // which each onProgress value is shown.
                progressRing.setMaxValue(adapter.getSelectedItems().size());
                TextView number = dialog.findViewById(R.id.tvTotalNumber);
                number.setText(String.valueOf(adapter.getSelectedItems().size()));
                View cancel = dialog.findViewById(R.id.btnCancel);
                cancel.setOnClickListener(this::onCancelClick);
            }

            private void onCancelClick(View view)
            {
                onCancel();
            }

            private void updateProgress(int size)
            {
                try {
                    // If onCancel or onFinish has already set dialog to null, this lookup throws,
                    // and the empty catch drops the update.
                    TextView number = dialog.findViewById(R.id.tvNumber);
                    TextView total = dialog.findViewById(R.id.tvTotalNumber);
                    number.setText(String.valueOf(size));
                    total.setText(String.valueOf(adapter.getSelectedItems().size()));
                    progressRing.setValue(size);
                } catch (Exception e)
                {

                }

            }

            private void onFinish()
            {
                // The count is taken before the dialog is cancelled, because closing the dialog
                // leads to the listener that clears the selection.
                index = adapter.getSelectedItems().size();
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                        dialog = null;
                    }
                    openRestorePage();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(final int size) {
                handler.post(new Runnable() {

                    public void run() {
                        updateProgress(size);
                    }
                });
            }

            @Override
            public void onBegin() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog();
                    }
                });
            }

            @Override
            public void onComplete(boolean result) {
                handler.post(new Runnable() {
                    @Override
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
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                        dialog = null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        // The button is disabled before the task starts so that repeated taps cannot launch a
        // second restore while the first one runs.
        restoreButton.setEnabled(false);

        PhotoRestoreTask task = new PhotoRestoreTask(callback, adapter.getSelectedItems(), getActivityContext());
        task.execute();
    }




    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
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
