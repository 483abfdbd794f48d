/*
 * Shows notification records as read-only rows with an icon, a title, a subtitle and a date-time
 * text. Rows are recycled through a holder kept in the row's tag, and each bind overwrites all
 * four views. The constructor casts the context to NCleanActivity, so any other context throws
 * ClassCastException.
 */
package com.tools.noticlean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.noticlean.bean.NotificationItem;
import com.tools.noticlean.ui.NCleanActivity;

import java.util.List;
import java.util.Objects;

public class NotificationListAdapter extends ArrayAdapter<NotificationItem> {
    private final NCleanActivity activity;
    private final int layoutResId;

    public NotificationListAdapter(Context context, int layoutResourceId, List<NotificationItem> items) {
        super(context, layoutResourceId, items);
        activity = (NCleanActivity) context;
        layoutResId = layoutResourceId;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View row;
        final ListViewHolder holder;
        final NotificationItem item = getItem(position);

        // A new row is inflated only when no recycled view is offered; otherwise its views come
        // from the holder in its tag.
        if (convertView == null) {
            LayoutInflater myInflater = LayoutInflater.from(activity);
            row = myInflater.inflate(layoutResId, null);
            holder = new ListViewHolder();
            holder.icon = row.findViewById(R.id.ivAppIcon);
            holder.title = row.findViewById(R.id.tvAppTitle);
            holder.subTitle = row.findViewById(R.id.tvAppSubTitle);
            holder.dateTime = row.findViewById(R.id.tv_dateTime);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ListViewHolder) row.getTag();
        }

        // Throws NullPointerException if the item at this position is null, before any view is
        // changed.
        Objects.requireNonNull(item);
        // Copies the record's id onto the holder, so a recycled row carries the id of the item it
        // shows now.
        holder.id = item.getId();
        holder.icon.setImageDrawable(item.getAppIcon());
        holder.title.setText(item.getAppTitle());
        holder.subTitle.setText(item.getAppSubTitle());
        holder.dateTime.setText(item.getDateTime());

        return row;
    }

    private class ListViewHolder {
        long id;
        ImageView icon;
        TextView title, subTitle, dateTime;
    }
}
