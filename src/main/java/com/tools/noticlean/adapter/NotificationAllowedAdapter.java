/*
 * Binds per-app items to rows that each show an icon, a name and a switch, and saves each switch
 * change. getView reuses rows through a holder stored in the row's tag. onAllowedChanged updates
 * the in-memory item and the database row keyed by package name, then redraws the list. The
 * constructor casts the context to NCSettingActivity, so any other context throws
 * ClassCastException.
 */
package com.tools.noticlean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.noticlean.bean.NotificationAllowedItem;
import com.tools.noticlean.database.NCDatabase;
import com.tools.noticlean.ui.NCSettingActivity;

import java.util.List;
import java.util.Objects;

public class NotificationAllowedAdapter extends ArrayAdapter<NotificationAllowedItem> {
    private final NCSettingActivity activity;
    private final int layoutResId;
    /**
     * Kept so onAllowedChanged can look up the item at the clicked position and read its package
     * name.
     */
    private final List<NotificationAllowedItem> items;
    private final NCDatabase database;

    public NotificationAllowedAdapter(Context context, int layoutResourceId, List<NotificationAllowedItem> items,
                                      NCDatabase db) {
        super(context, layoutResourceId, items);
        activity = (NCSettingActivity) context;
        this.items = items;
        layoutResId = layoutResourceId;
        database = db;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View row;
        final AllowedViewHolder holder;
        // Read before the row is bound; a null item is rejected further down by requireNonNull.
        final NotificationAllowedItem item = getItem(position);

        if (convertView == null) {
            LayoutInflater myInflater = LayoutInflater.from(activity);
            // Inflated with a null parent, so the row is not attached to the list here.
            row = myInflater.inflate(layoutResId, null);
            holder = new AllowedViewHolder();
            holder.icon = row.findViewById(R.id.ivAppIcon);
            holder.appName = row.findViewById(R.id.tvAppName);
            holder.toggle = row.findViewById(R.id.swState);

            row.setTag(holder);
        } else {
            row = convertView;
            holder = (AllowedViewHolder) row.getTag();
            // Removes the previous listener before setChecked runs, so re-checking a recycled row
            // does not write another position's state to the database.
            holder.toggle.setOnCheckedChangeListener(null);
        }

        Objects.requireNonNull(item);
        holder.icon.setImageDrawable(item.getAppIcon());
        holder.appName.setText(item.getAppName());
        // Runs while no listener is attached, so showing the stored state causes no database write
        // or toast.
        holder.toggle.setChecked(item.getSelected());

        // The lambda captures this call's position, so a later toggle updates the item this row is
        // bound to now.
        holder.toggle.setOnCheckedChangeListener((compoundButton, b) -> onAllowedChanged(position, compoundButton, b));

        return row;
    }

    private class AllowedViewHolder {
        ImageView icon;
        TextView appName;
        SwitchCompat toggle;
    }

    /**
     * b is the new switch state: true writes 1L and false writes 0L to column "allowed" in table
     * "tbl_allow_notification" where "packagename" matches the item, and each branch shows its own
     * string resource as a short toast.
     */
    private void onAllowedChanged(int position, CompoundButton compoundButton, boolean b) {
        if (b) {
            items.get(position).setSelected(true);
            database.updateRecord("tbl_allow_notification", "allowed", 1L,
                    "packagename", items.get(position).getPackageName());
            Toast.makeText(activity, activity.getString(R.string.notification_blocked), Toast.LENGTH_SHORT).show();
        } else {
            items.get(position).setSelected(false);
            database.updateRecord("tbl_allow_notification", "allowed", 0L,
                    "packagename", items.get(position).getPackageName());
            Toast.makeText(activity, activity.getString(R.string.notification_allowed), Toast.LENGTH_SHORT).show();
        }
        // Rebinds the visible rows so every switch again matches the selected flags.
        notifyDataSetChanged();
    }
}
