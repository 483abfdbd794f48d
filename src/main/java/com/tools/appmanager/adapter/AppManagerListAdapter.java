/*
 * Binds each AppListItem to a recycled row showing its icon, name, formatted size and a checkbox.
 * Each toggle writes the flag back into the shared item list and reports the new state to the
 * hosting AppManagerActivity through updateSelectedApps.
 */
package com.tools.appmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.tools.appmanager.bean.AppListItem;
import com.tools.appmanager.ui.AppManagerActivity;

import java.util.List;

public class AppManagerListAdapter extends ArrayAdapter<AppListItem> {
    private final AppManagerActivity activity;
    private final List<AppListItem> items;
    private final int layoutResId;

    public AppManagerListAdapter(Context context, int layoutResourceId, List<AppListItem> items) {
        super(context, layoutResourceId, items);
        // The context must be an AppManagerActivity; any other context makes this cast throw
        // ClassCastException when the adapter is built.
        activity = (AppManagerActivity) context;
        // This is the same list handed to ArrayAdapter, so flags set through items.get(position)
        // are what getItem returns on the next bind.
        this.items = items;
        this.layoutResId = layoutResourceId;
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        AppListItem item = getItem(position);
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(layoutResId, null);
            vh = new ViewHolder();
            vh.icon = convertView.findViewById(R.id.iv_app_icon);
            vh.name = convertView.findViewById(R.id.tv_app_name);
            vh.version = convertView.findViewById(R.id.tv_version_name);
            vh.checkBox = convertView.findViewById(R.id.cbCheckBox);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            // A recycled row still carries the previous position's listener; clearing it first
            // keeps the setChecked call below from changing that other item and from sending a
            // false update to the activity.
            vh.checkBox.setOnCheckedChangeListener(null);
        }
        vh.icon.setImageDrawable(item.getAppIcon());
        vh.name.setText(item.getAppName());
        long appMemory = item.getAppMemory();
        StorageSize convertedSize = StorageUtil.convertStorageSize(appMemory);
        // Value and suffix are joined with no separator, and the text goes into the view held as
        // version.
        String appSize = convertedSize.value + convertedSize.suffix;
        vh.version.setText(appSize);

        // The checked flag is an int, and only the value 1 counts as checked.
        vh.checkBox.setChecked(item.isChecked() == 1);
        vh.checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                items.get(position).setChecked(1);
                activity.updateSelectedApps(true);
            } else {
                items.get(position).setChecked(0);
                activity.updateSelectedApps(false);
            }
        });

        return convertView;
    }

    /**
     * Kept in the row view's tag so the findViewById lookups run once per inflated row.
     */
    private class ViewHolder {
        ImageView icon;
        TextView name, version;
        CheckBox checkBox;
    }
}
