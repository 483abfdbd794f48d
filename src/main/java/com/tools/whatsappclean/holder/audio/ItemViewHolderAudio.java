/*
 * Holds the clickable container, image, name, size and check image of one audio row; each view is
 * found once in the constructor from the inflated row.
 */
package com.tools.whatsappclean.holder.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;

public final class ItemViewHolderAudio extends RecyclerView.ViewHolder {

    public final LinearLayout llClickView;
    public final ImageView ivImage;
    public final TextView tvName;
    public final TextView tvSize;
    public final ImageView ivImageBox;

    public ItemViewHolderAudio(@NonNull View view) {
        super(view);

        // The ids are shared with the document row holder, so both classes can bind the same
        // layout; a missing id leaves its field null.
        llClickView = view.findViewById(R.id.llClickView);
        ivImage = view.findViewById(R.id.imageView);
        tvName = view.findViewById(R.id.child_text_name);
        tvSize = view.findViewById(R.id.child_text_size);
        ivImageBox = view.findViewById(R.id.ivImageBox);

    }
}
