/*
 * Binds each allowed-notification entry to a row with icon, app name and switch. Flipping the
 * switch updates the in-memory item and writes the "allowed" value for that package to the
 * "tbl_allow_notification" table, then shows a toast and refreshes the list. Rows are recycled
 * through a view holder kept in the view's tag.
 */
package com.tools.nsmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.Database;
import com.tools.noticlean.bean.NotificationAllowedItem;
import com.tools.nsmanager.ui.NSSettingActivity;

import java.util.List;

public class NotificationAllowedAdapter extends ArrayAdapter<NotificationAllowedItem> {
    private final NSSettingActivity activity;
    private final Database database;
    private final int layoutId;
    private final List<NotificationAllowedItem> items;

    public NotificationAllowedAdapter(Context context, int layoutId, List<NotificationAllowedItem> items,
                                      Database database) {
        super(context, layoutId, items);
        // The context must be an NSSettingActivity; any other context makes this cast throw
        // ClassCastException.
        this.activity = (NSSettingActivity) context;
        this.items = items;
        this.layoutId = layoutId;
        this.database = database;
    }

    @NonNull
    @Override
    public View getView(int i, View view, @NonNull ViewGroup viewGroup) {
        final NotificationAllowedItem hs = getItem(i);
        final AllowedViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(layoutId, null);
            viewHolder = new AllowedViewHolder();
            viewHolder.icon = view.findViewById(R.id.ivAppIcon);
            viewHolder.title = view.findViewById(R.id.tvAppName);
            viewHolder.toggle = view.findViewById(R.id.swState);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AllowedViewHolder) view.getTag();
            // Removes the old row's listener before setChecked below, so reusing a view does not
            // fire a change for the wrong item.
            viewHolder.toggle.setOnCheckedChangeListener(null);
        }

        viewHolder.icon.setImageDrawable(hs.getAppIcon());
        viewHolder.title.setText(hs.getAppName());
        viewHolder.toggle.setChecked(hs.getSelected());
        // The lambda captures position i, so the write goes to the item this row shows now.
        viewHolder.toggle.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            if (isChecked) {
                // Checked stores 1 and unchecked stores 0 in the "allowed" column, matched on the
                // "packagename" column.
                items.get(i).setSelected(true);
                database.updateRecord("tbl_allow_notification",
                        "allowed", 1L, "packagename",
                        items.get(i).getPackageName());
                Toast.makeText(activity, activity.getString(R.string.notification_blocked),
                        Toast.LENGTH_SHORT).show();
            } else {
                items.get(i).setSelected(false);
                database.updateRecord("tbl_allow_notification",
                        "allowed", 0L, "packagename",
                        items.get(i).getPackageName());
                Toast.makeText(activity, activity.getString(R.string.notification_allowed),
                        Toast.LENGTH_SHORT).show();
            }

            // Redraws the rows so every switch reflects the updated selected flags.
            notifyDataSetChanged();
        });

        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class AllowedViewHolder {
        private ImageView icon;
        private TextView title;
        private SwitchCompat toggle;
    }
}
