/*
 * Header view holder for groups in the thoughtbot expandable RecyclerView. It finds the header
 * views once, and the library's expand and collapse callbacks swap the arrow icon.
 */
package com.tools.junkclean.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;

public class GroupViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder {
    public final LinearLayout llHeadLayout;
    public final TextView tvGroupName;
    public final TextView tvGroupSize;
    public final ImageView ivGroupArrow;
    public final ImageView ivGroupBox;

    public GroupViewHolder(View itemView) {
        super(itemView);
        llHeadLayout = itemView.findViewById(R.id.llHeadLayout);
        tvGroupName = itemView.findViewById(R.id.tvGroupName);
        ivGroupArrow = itemView.findViewById(R.id.ivGroupArrow);
        tvGroupSize = itemView.findViewById(R.id.tvGroupSize);
        ivGroupBox = itemView.findViewById(R.id.ivGroupBox);
    }

    private void setArrowDownIcon() {
        ivGroupArrow.setImageResource(R.drawable.ic_arrow_down);
    }

    private void setArrowUpIcon() {
        ivGroupArrow.setImageResource(R.drawable.ic_arrow_up);
    }

    /**
     * Collapsed groups show the down arrow.
     */
    @Override
    public void collapse() {
        setArrowDownIcon();
    }

    /**
     * Expanded groups show the up arrow, so the icon tracks the library's toggle state rather than
     * any field here.
     */
    @Override
    public void expand() {
        setArrowUpIcon();
    }
}
