/*
 * A ListView that, after setExpanded(true), measures itself tall enough to show every row at once
 * instead of scrolling within a bounded height, and writes that height into its layout params.
 * Otherwise it measures like a plain ListView.
 */
package com.tools.powersaving.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandableHeightListView extends ListView {
    /**
     * Read on each measure pass. Changing it takes effect only at the next measure, so callers set
     * it before layout or request a new layout.
     */
    boolean expanded = false;

    public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When expanded, measure with a very large height limit so the list takes the height of all its items
        if (isExpanded()) {
            // The right shift by two keeps the size clear of the top bits MeasureSpec uses for the
            // mode. AT_MOST lets the list take its full content height up to that limit.
            int expandSpec = View.MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // Writing the measured height into the layout params keeps later layouts at the full
            // content height. The view must already have layout params here.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
