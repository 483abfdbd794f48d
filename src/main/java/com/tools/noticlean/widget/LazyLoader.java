/*
 * Calls the subclass's loadMore when the visible range comes within ten rows of the list's end,
 * then waits until the item count grows before firing again.
 */
package com.tools.noticlean.widget;

import android.widget.AbsListView;

public abstract class LazyLoader implements AbsListView.OnScrollListener {

    private boolean canLoadMore = true;
    private int previousTotal = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // A total above the last recorded one means new rows arrived, so the total is recorded and
        // the bottom check is armed.
        if (canLoadMore && totalItemCount > previousTotal) {
            // The list has now finished loading.
            canLoadMore = false;
            previousTotal = totalItemCount;
        }
        // Example: total 50, first 30, visible 12 gives 42 >= 40, so loadMore runs once and waits
        // for total > 50.
        if (!canLoadMore && (firstVisibleItem + visibleItemCount)
                >= (totalItemCount - 10)) {
            // Near the bottom of the list: request more rows
            canLoadMore = true;
            loadMore(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }


    protected abstract void loadMore(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount);


}
