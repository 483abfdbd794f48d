/*
 * Lists the video albums kept in RecoveryMainActivity.videoAlbums as one cell per row, and opens
 * VideoActivity with the clicked row's index. onCreate calls setupViews before setupAdapter,
 * because setupViews is where recyclerView is assigned. After the first layout pass, the activity
 * posts a single RecoveryUiEvent(true) on the default EventBus. GridSpacingItemDecoration spreads
 * an even gap around every cell.
 */
package com.tools.recovery.module.recoveryvideo;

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

import unnamed.BaseActivity;
import unnamed.FolderAdapter;
import unnamed.RecoveryUiEvent;

public class AlbumVideoActivity extends BaseActivity implements FolderAdapter.OnItemClickListener {
    /**
     * Stays null until setupViews runs, so setupAdapter must not be called earlier.
     */
    public RecyclerView recyclerView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public final int dpToPx(int dp) {
        // At density 3.0, 2dp becomes 6px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_recovery_album);
        // Swapping these two calls would make setupAdapter call setAdapter on a null recyclerView.
        setupViews();
        setupAdapter();
    }

    public void setupAdapter() {
        this.recyclerView.setAdapter(new FolderAdapter(this, RecoveryMainActivity.videoAlbums, this));
    }

    public void setupViews() {
        View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener inside its own callback limits the event to the first
                // layout; if it stayed registered, every later layout pass would post again.
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Announce once that the first layout pass has finished
                EventBus.getDefault().post(new RecoveryUiEvent(true));
            }
        });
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
        this.recyclerView = findViewById(R.id.gv_folder);
        // One span gives a single-column list.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // The decoration's span count must match the layout manager's, because its offsets are
        // computed from position % spanCount.
        this.recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(2), true));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /** Spreads an even spacing around the cells of a grid. */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * When true, the outer edges also get the full spacing; when false, only the gaps between
         * cells get it.
         */
        public final boolean includeEdge;
        public final int spacing;
        public final int spanCount;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int position = recyclerView.getChildAdapterPosition(view);
            int spanCount = this.spanCount;
            int column = position % spanCount;
            if (this.includeEdge) {
                int spacing = this.spacing;
                // With 3 spans and spacing 6, columns 0, 1 and 2 get left/right of 6/2, 4/4 and
                // 2/6. Each inner gap is then 2+4=6, the same as each edge.
                rect.left = spacing - ((column * spacing) / spanCount);
                rect.right = ((column + 1) * spacing) / spanCount;
                // Only the first row gets a top offset, and every row gets a bottom offset, so
                // vertical gaps are spacing wide and never doubled.
                if (position < spanCount) {
                    rect.top = spacing;
                }
                rect.bottom = spacing;
                return;
            }
            int spacing = this.spacing;
            // With 3 spans and spacing 6, columns 0, 1 and 2 get left/right of 0/4, 2/2 and 4/0.
            // Inner gaps are 4+2=6 and the outer edges are 0.
            rect.left = (column * spacing) / spanCount;
            rect.right = spacing - (((column + 1) * spacing) / spanCount);
            // The first row gets no top offset, so the gap appears only between rows.
            if (position >= spanCount) {
                rect.top = spacing;
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
        // VideoActivity uses this as an index into RecoveryMainActivity.videoAlbums, the list
        // this adapter shows.
        intent.putExtra("value", position);
        startActivity(intent);
    }
}
