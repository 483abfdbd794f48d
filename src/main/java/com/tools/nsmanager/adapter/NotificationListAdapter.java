/*
 * Shows recorded notifications in a list, one row per item with app icon, title, subtitle and
 * date-time text. Rows are inflated once and reused through a view holder kept in the view's tag;
 * each call fills the holder from the item at that position.
 */
package com.tools.nsmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.nsmanager.bean.NotificationItem;
import com.tools.nsmanager.ui.NsManagerActivity;

import java.util.List;

public class NotificationListAdapter extends ArrayAdapter<NotificationItem> {
    private final NsManagerActivity activity;
    private final int layoutId;

    public NotificationListAdapter(Context context, int layoutId, List<NotificationItem> items) {
        super(context, layoutId, items);
        // The context must be an NsManagerActivity; any other context makes this cast throw
        // ClassCastException.
        this.activity = (NsManagerActivity) context;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public View getView(int i, View view, @NonNull ViewGroup viewGroup) {
        final NotificationItem hs = getItem(i);
        final NotificationViewHolder viewHolder;
        if (view == null) {
            // A null parent means the row layout's own root layout params are not applied.
            view = LayoutInflater.from(activity).inflate(layoutId, null);
            viewHolder = new NotificationViewHolder();
            viewHolder.icon = view.findViewById(R.id.ivAppIcon);
            viewHolder.title = view.findViewById(R.id.tvAppTitle);
            viewHolder.subTitle = view.findViewById(R.id.tvAppSubTitle);
            viewHolder.dateTime = view.findViewById(R.id.tv_dateTime);

            view.setTag(viewHolder);
        } else {
            // A recycled row already has its holder, so no lookups are repeated.
            viewHolder = (NotificationViewHolder) view.getTag();
        }
        // Copies the item's id onto the holder, so the row carries the id of the item it currently
        // shows.
        viewHolder.id = hs.getId();
        viewHolder.icon.setImageDrawable(hs.getAppIcon());
        viewHolder.title.setText(hs.getAppTitle());
        viewHolder.subTitle.setText(hs.getAppSubTitle());
        viewHolder.dateTime.setText(hs.getDateTime());

        return view;
    }

    private class NotificationViewHolder {
        private long id;
        private ImageView icon;
        private TextView title;
        private TextView subTitle;
        private TextView dateTime;
    }

}
