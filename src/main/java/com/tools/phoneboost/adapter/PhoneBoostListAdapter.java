/*
 * Binds PhoneBoostListItem rows for a list hosted by PhoneBoostActivity, reusing recycled row
 * views through a ViewHolder kept in the view tag. Each row shows the app icon and name, the
 * memory size only below API 26, and a checkbox tied to the item's selected flag. Toggling the
 * checkbox sets the item's flag and calls the activity's updateMemory with the item's memory and
 * the new state.
 */
package com.tools.phoneboost.adapter;

import android.content.Context;
import android.os.Build;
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
import com.tools.phoneboost.bean.PhoneBoostListItem;
import com.tools.phoneboost.ui.PhoneBoostActivity;

import java.util.List;

public class PhoneBoostListAdapter extends ArrayAdapter<PhoneBoostListItem> {

    private final PhoneBoostActivity activity;
    private final int layoutResId;
    private final List<PhoneBoostListItem> items;

    public PhoneBoostListAdapter(Context context, int resource, List<PhoneBoostListItem> objects) {
        super(context, resource, objects);
        // The context must be a PhoneBoostActivity, or this cast throws ClassCastException.
        activity = (PhoneBoostActivity) context;
        items = objects;
        layoutResId = resource;
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        PhoneBoostListItem item = getItem(position);

        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(layoutResId, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = view.findViewById(R.id.ivAppIcon);
            viewHolder.name = view.findViewById(R.id.tvAppName);
            viewHolder.memory = view.findViewById(R.id.tvAppMemory);
            viewHolder.checkBox = view.findViewById(R.id.cbCheckBox);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
            // The old listener is detached before setChecked below. Otherwise, restoring a
            // recycled box would fire the previous row's listener and change that item's selection
            // and the activity's memory total.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
        }

        viewHolder.icon.setImageDrawable(item.getAppIcon());
        viewHolder.name.setText(item.getAppName());
        // On API 26 (O) and above the memory text is hidden rather than filled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            viewHolder.memory.setVisibility(View.GONE);
        } else {
            StorageSize storage = StorageUtil.convertStorageSize(item.getAppMemory());
            viewHolder.memory.setText(storage.value + storage.suffix);
        }
        viewHolder.checkBox.setChecked(item.getSelected());
        // The lambda captures this position, so it always acts on this row's item. Each bind
        // replaces it with a fresh listener.
        viewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                items.get(position).setSelected(true);
                activity.updateMemory(items.get(position).getAppMemory(), true);
            } else {
                items.get(position).setSelected(false);
                activity.updateMemory(items.get(position).getAppMemory(), false);
            }
        });

        return view;
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView memory;
        CheckBox checkBox;
    }

}
