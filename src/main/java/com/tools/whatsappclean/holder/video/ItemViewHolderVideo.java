/*
 * Holds the row, thumbnail, size label and a real CheckBox of one video cell; it mirrors the image
 * cell holder id for id.
 */
package com.tools.whatsappclean.holder.video;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;

public final class ItemViewHolderVideo extends RecyclerView.ViewHolder {

    public final View rootView;
    public final ImageView ivImage;
    public final TextView tvSize;
    public final CheckBox checkBox;

    public ItemViewHolderVideo(@NonNull View view) {
        super(view);

        // Keeps the whole cell, so callers can reach it as well as its children.
        rootView = view;
        ivImage = view.findViewById(R.id.imageView);
        tvSize = view.findViewById(R.id.child_text_size);
        // A missing child_checkbox id in the layout leaves this field null.
        checkBox = view.findViewById(R.id.child_checkbox);
    }
}
