/*
 * Shows installed apps in a RecyclerView with a lock icon on each row, and flips an app's lock
 * state when its row is tapped. The adapter keeps two lists of the same LockItem objects. The
 * first, items, is a fixed snapshot taken at construction. The second, visibleItems, is the
 * caller's own list: filter() clears and refills it, and every bind and count reads it. A tap
 * flips the item's checked flag, adds or removes its package in AppLockAppsPref, tells the hosting
 * AppLockActivity, and redraws all rows.
 */
package com.tools.applock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.bean.LockItem;
import com.tools.applock.database.AppLockAppsPref;
import com.tools.applock.ui.AppLockActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AppLockAdapter extends RecyclerView.Adapter<AppLockAdapter.ViewHolder> {


    /**
     * Full set that filter() rebuilds visibleItems from; it holds the same LockItem instances, so
     * a checked flag set through visibleItems shows here too.
     */
    private final List<LockItem> items = new ArrayList<>();
    private final Context context;
    /**
     * This is the list the caller passed in, and filter() changes it in place, so the caller sees
     * its contents change.
     */
    private final List<LockItem> visibleItems;

    public AppLockAdapter(Context ctx, List<LockItem> visibleItems) {
        this.context = ctx;
        this.visibleItems = visibleItems;
        items.addAll(visibleItems);
    }


    /**
     * Puts checked items before unchecked ones: for a checked s1 and an unchecked s2,
     * Boolean.compare(false, true) is -1, so s1 sorts first.
     */
    private static int compareByChecked(LockItem s1, LockItem s2) {
        return Boolean.compare(s2.getChecked(), s1.getChecked());
    }


    /**
     * The position is the one captured when the row was bound, and the adapter's context must be
     * an AppLockActivity for the casts to succeed.
     */
    private void toggleLock(LockItem item, int position, View v) {

        if (item.getChecked()) {
            visibleItems.get(position).setChecked(false);
            AppLockAppsPref.getInstance(context).removeLocked(context, item.getPackageName());
            ((AppLockActivity) context).updateMessage(false);
        } else {
            visibleItems.get(position).setChecked(true);
            AppLockAppsPref.getInstance(context).addLocked(context, item.getPackageName());
            ((AppLockActivity) context).updateMessage(true);
        }

        // A full refresh makes the tapped row swap between the locked and unlocked icon.
        notifyDataSetChanged();
    }

    public void filter(String search) {
        String lowerCaseQuery = search.toLowerCase(Locale.getDefault());
        // Clearing first means each query starts from items rather than adding onto the previous
        // result.
        visibleItems.clear();

        if (lowerCaseQuery.length() == 0) {
            visibleItems.addAll(items);
            // Only the unfiltered list is sorted; Collections.sort is stable, so items with the
            // same checked state keep their original order.
            Collections.sort(visibleItems, (s1, s2) -> compareByChecked(s1, s2));
        } else {
            // Matching is a case-insensitive substring test in items order, so the query "MA"
            // matches both "Maps" and "Gmail"; the matches are not sorted again.
            for (LockItem item : items) {
                String name = item.getAppName();
                if (name.toLowerCase(Locale.getDefault()).contains(lowerCaseQuery)) {
                    visibleItems.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        LockItem item = visibleItems.get(position);

        holder.ivAppIcon.setImageDrawable(item.getIcon());
        holder.tvAppName.setText(item.getAppName());

        if (item.isThirdPartyType()) {
            holder.tvAppType.setText(context.getString(R.string.third_party_app));
        } else {
            holder.tvAppType.setText(context.getString(R.string.system_app));
        }


        if (item.getChecked()) {
            holder.ivImageLock.setImageResource(R.drawable.ic_locked);
        } else {
            holder.ivImageLock.setImageResource(R.drawable.ic_unlocked);
        }

        // The listener holds on to this bind's item and position.
        holder.llRoot.setOnClickListener(view -> toggleLock(item, position, view));
    }


    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_applock_row, parent, false);
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView ivAppIcon;
        public final TextView tvAppName;
        public final TextView tvAppType;
        public final ImageView ivImageLock;
        public final LinearLayout llRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAppIcon = itemView.findViewById(R.id.ivAppIcon);
            tvAppName = itemView.findViewById(R.id.tvAppName);
            tvAppType = itemView.findViewById(R.id.tvAppType);
            ivImageLock = itemView.findViewById(R.id.ivImageLock);
            llRoot = itemView.findViewById(R.id.rlRoot);
        }
    }
}
