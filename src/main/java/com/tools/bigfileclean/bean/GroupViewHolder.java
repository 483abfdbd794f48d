package com.tools.bigfileclean.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;

public class GroupViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder {

    public final LinearLayout llHeadLayout;
    public final ImageView ivGroupIcon;
    public final TextView tvGroupName;
    /**
     * Arrow in the group header.
     */
    public final ImageView ivGroupArrow;//头部箭头
    public final TextView tvGroupSize;
    public final ImageView ivGroupBox;

    public GroupViewHolder(View itemView) {
        super(itemView);
        llHeadLayout = (LinearLayout) itemView.findViewById(R.id.llHeadLayout);
        ivGroupIcon = (ImageView) itemView.findViewById(R.id.ivGroupIcon);
        tvGroupName = (TextView) itemView.findViewById(R.id.tvGroupName);
        ivGroupArrow = (ImageView) itemView.findViewById(R.id.ivGroupArrow);
        tvGroupSize = (TextView) itemView.findViewById(R.id.tvGroupSize);
        ivGroupBox = (ImageView) itemView.findViewById(R.id.ivGroupBox);
    }

    /**
     * Only the arrow icon changes here. The constructor never sets it, so the layout's own
     * drawable shows until the first expand or collapse.
     */
    @Override
    public void collapse() {
        showCollapsedArrow();
    }

    @Override
    public void expand() {
        showExpandedArrow();
    }

    /**
     * A down arrow marks a collapsed group and an up arrow marks an expanded one.
     */
    private void showCollapsedArrow() {
        ivGroupArrow.setImageResource(R.drawable.ic_arrow_down);
    }

    private void showExpandedArrow() {
        ivGroupArrow.setImageResource(R.drawable.ic_arrow_up);
    }
}
