/*
 * Lists the image albums found by the scan one per row, reading them from the shared static list
 * RecoveryMainActivity.photoAlbums. onCreate inflates the layout, then runs initViews to build the
 * toolbar and recycler view, and then runs setupAdapter, which needs that recycler view. The
 * activity is its own click listener. onItemClick puts the tapped position in the "value" extra,
 * and PhotosActivity uses that position to fetch the same album from the shared list. After the
 * first layout pass, one RecoveryUiEvent is posted on the default EventBus.
 */
package com.tools.recovery.module.recoveryphoto;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.recovery.ui.RecoveryMainActivity;

import org.greenrobot.eventbus.EventBus;

import unnamed.AlbumPhotoAdapter;
import unnamed.BaseActivity;
import unnamed.RecoveryUiEvent;

/**
 * Shows the scanned image folders as a single-column list. Tapping a folder opens PhotosActivity
 * for that folder's position in RecoveryMainActivity.photoAlbums.
 */
public class AlbumPhotoActivity extends BaseActivity implements AlbumPhotoAdapter.OnItemClickListener {
    public RecyclerView recyclerView;

    /**
     * Uses the same inset arithmetic as the audio album grid, but here it is created with
     * spanCount 1, so column is always 0.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public final int spanCount;
        public final int spacing;
        public final boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount2, int spacing2, boolean includeEdge2) {
            this.spanCount = spanCount2;
            this.spacing = spacing2;
            this.includeEdge = includeEdge2;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % this.spanCount;
            if (this.includeEdge) {
                // With spanCount 1 and spacing 6 px, column is 0, so left = 6 and right = (0 + 1)
                // * 6 / 1 = 6. The single column gets the full spacing on both sides.
                rect.left = this.spacing - ((this.spacing * column) / this.spanCount);
                rect.right = ((column + 1) * this.spacing) / this.spanCount;
                // With one span, only position 0 gets a top inset, while every item gets a bottom
                // inset, so consecutive rows end up one spacing apart.
                if (position < this.spanCount) {
                    rect.top = this.spacing;
                }
                rect.bottom = this.spacing;
                return;
            }
            // Without edges and with one span, left is 0 and right is 6 - 6 = 0, so the only inset
            // is the top one on rows after the first.
            rect.left = (this.spacing * column) / this.spanCount;
            rect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
            if (position >= this.spanCount) {
                rect.top = this.spacing;
            }
        }
    }

    public final int dpToPx(int dp) {
        // The result scales with screen density. For example, 2 dp at density 3.0 gives 6 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    public void setupAdapter() {
        this.recyclerView.setAdapter(new AlbumPhotoAdapter(this, RecoveryMainActivity.photoAlbums, this));
    }

    public void initViews() {
        final View decorView = getWindow().getDecorView();
        // Post the event once, after the first layout pass.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself inside the callback. Without this, every later
                // relayout would post another RecoveryUiEvent.
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                EventBus.getDefault().post(new RecoveryUiEvent(true));
            }
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.photo_recovery));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        this.recyclerView = findViewById(R.id.gv_folder);
        // A GridLayoutManager with one span lays the items out as a vertical list, which lets this
        // screen reuse the same spacing decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        // The span count given here must match the layout manager's span of 1, or the decoration
        // would compute wrong columns.
        this.recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(2), true));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onItemClick(int index) {
        Intent intent = new Intent(getApplicationContext(), PhotosActivity.class);
        // PhotosActivity reads this with a default of 0, so a missing extra would open the first
        // album.
        intent.putExtra("value", index);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_album);
        initViews();
        setupAdapter();
    }
}
