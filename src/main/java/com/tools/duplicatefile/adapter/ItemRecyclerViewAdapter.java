/*
 * Binds each ScanOptions of one duplicate group to a row: the icon from iconOf(getLimit()), the
 * name and parent folder from getFile(), the size formatted by StorageUtil, and the check image
 * from isEnabled(). The constructor keeps the caller's list itself, so the flags flipped by row
 * taps end up in the same ScanOptions objects the caller holds and can read back.
 */
package com.tools.duplicatefile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.tools.duplicatefile.Model.Cont;

import java.util.ArrayList;

import unnamed.ScanOptions;

/**
 * The files of one duplicate group: name, folder and size, with a box that marks the file for
 * removal (a tap on the row flips it).
 */
public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<ItemRecyclerViewAdapter.ItemViewHolder> {

    private final Context context;
    private final ArrayList<ScanOptions> items;

    public ItemRecyclerViewAdapter(Context context, ArrayList<ScanOptions> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty group rather than throwing.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_duplicate_file_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ScanOptions item = items.get(position);
        holder.icon.setImageResource(iconOf(item.getLimit()));
        holder.name.setText(item.getFile().getName());
        holder.path.setText(item.getFile().getParent());
        // The length is read from disk on every bind; File.length gives 0 for a file that no
        // longer exists.
        StorageSize size = StorageUtil.convertStorageSize(item.getFile().length());
        holder.size.setText(size.value + size.suffix);
        holder.check.setImageResource(item.isEnabled() ? R.drawable.ic_checkbox_check : R.drawable.ic_checkbox_uncheck);
        // Flips the flag on the model and asks for this row to be rebound, which runs
        // onBindViewHolder again and swaps the check image.
        holder.itemView.setOnClickListener(v -> {
            item.setEnabled(!item.isEnabled());
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    /** The icon of the category a {@link Cont} code names. */
    public static int iconOf(int type) {
        // Any code other than these four falls back to the generic file icon.
        switch (type) {
            case Cont.IMAGE:
                return R.drawable.image_row;
            case Cont.VIDEO:
                return R.drawable.video_row;
            case Cont.AUDIO:
                return R.drawable.audio_row;
            case Cont.DOCCUNMENT:
                return R.drawable.doc_row;
            default:
                return R.drawable.file_row;
        }
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets their contents.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView name;
        private final TextView path;
        private final TextView size;
        private final ImageView check;

        ItemViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.ivFileIcon);
            name = view.findViewById(R.id.tvFileName);
            path = view.findViewById(R.id.tvFilePath);
            size = view.findViewById(R.id.tvFileSize);
            check = view.findViewById(R.id.ivCheck);
        }
    }
}
