/*
 * Shows a list of apps, one row each with icon, name, a memory size formatted by StorageUtil, and
 * a checkbox image. The adapter keeps the caller's list itself, not a copy. Changes made through
 * getDataSet, removeItem or the checkbox taps all act on that same list. Each checkbox tap flips
 * the item's 0/1 flag and rebinds every row. It then calls back into the hosting activity, which
 * must be an AppManagerActivity.
 */
package com.tools.appmanager.adapter;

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
import com.tools.appmanager.bean.AppListItem;
import com.tools.appmanager.ui.AppManagerActivity;

import java.util.List;

public class AppManagerAdapter extends RecyclerView.Adapter<AppManagerAdapter.ViewHolder> {

    private final List<AppListItem> items;
    private final Context context;

    public AppManagerAdapter(Context context, List<AppListItem> items) {
        this.items = items;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivAppIcon;
        public final TextView tvAppName;
        public final TextView tvAppMemory;
        public final ImageView ivImageBox;

        public ViewHolder(View view) {
            super(view);
            ivAppIcon = view.findViewById(R.id.ivAppIcon);
            tvAppName = view.findViewById(R.id.tvAppName);
            tvAppMemory = view.findViewById(R.id.tvMemory);

            ivImageBox = view.findViewById(R.id.ivImageBox);
        }
    }

    /**
     * Flips the flag of the row at the bound position between 1 and 0, reading the current value
     * from item. The cast of context fails unless the adapter was built with an
     * AppManagerActivity.
     */
    private void toggleChecked(AppListItem item, int position, View view) {
        if (item.isChecked() == 1) {
            items.get(position).setChecked(0);
        } else {
            items.get(position).setChecked(1);
        }
        notifyDataSetChanged();
        ((AppManagerActivity) context).updateSelection(false);
    }

    /**
     * Returns the live backing list, not a copy, so edits made by the caller show up at the next
     * rebind.
     */
    public List<AppListItem> getDataSet() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Removes by equals. AppListItem does not override equals, so only the same instance matches.
     * No notify call is made here, so the rows change only after a later refresh.
     */
    public void removeItem(AppListItem appListItem) {
        items.remove(appListItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final AppListItem item = items.get(position);

        viewHolder.ivAppIcon.setImageDrawable(item.getAppIcon());

        viewHolder.tvAppName.setText(item.getAppName());

        StorageSize storageSize = StorageUtil.convertStorageSize(item.getAppMemory());
        viewHolder.tvAppMemory.setText(storageSize.value + storageSize.suffix);

        // Only 1 and 0 set an image; any other value keeps whatever image the recycled view last
        // showed.
        if (item.isChecked() == 1) {
            viewHolder.ivImageBox.setImageResource(R.drawable.ic_checkbox_check);
        } else if (item.isChecked() == 0) {
            viewHolder.ivImageBox.setImageResource(R.drawable.ic_checkbox_uncheck);
        }

        viewHolder.ivImageBox.setOnClickListener(v -> toggleChecked(item, position, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_appmanager_row, viewGroup, false);
        return new ViewHolder(view);
    }
}
