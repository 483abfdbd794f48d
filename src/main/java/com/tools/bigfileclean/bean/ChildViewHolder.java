package com.tools.bigfileclean.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;

/**
 * Holds one child row's views. Each cast assumes the layout's view with that id has the matching
 * type; otherwise construction throws ClassCastException.
 */
public class ChildViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder {

    public final LinearLayout llDetails;
    public final ImageView ivFileIcon;
    public final TextView tvFileName;
    public final TextView tvFileSize;
    public final ImageView ivChildBox;

    public ChildViewHolder(View itemView) {
        super(itemView);
        llDetails = (LinearLayout) itemView.findViewById(R.id.llDetails);
        ivFileIcon = (ImageView) itemView.findViewById(R.id.ivFileIcon);
        tvFileName = (TextView) itemView.findViewById(R.id.tvFileName);
        tvFileSize = (TextView) itemView.findViewById(R.id.tvFileSize);
        ivChildBox = (ImageView) itemView.findViewById(R.id.ivChildBox);
    }
}
