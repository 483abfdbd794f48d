/*
 * Holds the five views of one video section header row so an adapter can bind them without
 * repeated lookups; each is found once in the constructor from the inflated row.
 */
package com.tools.whatsappclean.holder.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;

public final class HeaderViewHolderVideo extends RecyclerView.ViewHolder {
    public final View rootView;
    public final TextView tvHeaderTitle;
    public final TextView tvHeaderSize;
    public final ImageView imgHeaderArrow;
    public final ImageView imgHeaderCheckBox;

    public HeaderViewHolderVideo(@NonNull View view) {
        super(view);

        // Keeps the whole row, so callers can reach it as well as its children.
        rootView = view;
        // findViewById returns null when the layout lacks the id, so each field is non-null only
        // if the inflated layout holds that id.
        tvHeaderTitle = view.findViewById(R.id.tvHeaderTitle);
        tvHeaderSize = view.findViewById(R.id.tvHeaderSize);
        imgHeaderArrow = view.findViewById(R.id.imgHeaderArrow);
        imgHeaderCheckBox = view.findViewById(R.id.imgHeaderCheckBox);

    }
}
