/*
 * Row view holder for child entries in the thoughtbot expandable RecyclerView; it looks up the
 * row's views once so binding code can reach them through public fields.
 */
package com.tools.junkclean.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;

public class ChildViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder {
    public final LinearLayout llDetails;
    public final ImageView ivJunkIcon;
    public final ImageView ivChildBox;
    public final TextView tvJunkTitle;
    public final TextView tvJunkSize;

    /**
     * Each lookup returns null if itemView's layout lacks that id.
     */
    public ChildViewHolder(View itemView) {
        super(itemView);
        llDetails = itemView.findViewById(R.id.llDetails);
        ivJunkIcon = itemView.findViewById(R.id.ivJunkIcon);
        tvJunkTitle = itemView.findViewById(R.id.tvJunkTitle);
        tvJunkSize = itemView.findViewById(R.id.tvJunkSize);
        ivChildBox = itemView.findViewById(R.id.ivChildBox);
    }
}
