package com.tools.nsmanager.widget;

import android.widget.AbsListView;

/**
 * used to provide loading functionality in lists
 */

public abstract class LazyLoader implements AbsListView.OnScrollListener {

    private boolean canLoad = true;
    private int previousTotal = 0;

    /**
     * to be overridden in the implementing class to load more items
     *
     * @param firstVisibleItem  first visible item in the current screen
     * @param visibleItemCount  Number of visible items in the current screen
     * @param totalItemCount    count of all the items
     */
    protected abstract void loadMore(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //Override if needed
    }

    @Override
    public void onScroll(
            AbsListView view,
            int firstVisibleItem,
            int visibleItemCount,
            int totalItemCount) {
        // Any growth of the list since the last load arms the trigger once.
        if (canLoad && totalItemCount > previousTotal) {
            canLoad = false;
            previousTotal = totalItemCount;
        }
        // Fires loadMore at most once per growth of totalItemCount, and only within 10 items of
        // the end. Example: total 20, first 8, visible 5, gives 13 >= 10, so it loads.
        if (!canLoad && (firstVisibleItem + visibleItemCount >= totalItemCount -
                10)) {
            canLoad = true;
            loadMore(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

}
