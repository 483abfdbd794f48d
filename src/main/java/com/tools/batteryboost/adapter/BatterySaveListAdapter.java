/*
 * Shows the battery saver rows. The first four positions get a checkbox whose state lives in a
 * parallel checkedStates list, and every later row shows only an icon and a name. Each toggle
 * writes both checkedStates and the item's flag, then redraws the list. Position 0 stays ticked
 * only while write settings permission is granted.
 */
package com.tools.batteryboost.adapter;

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
import com.tools.batteryboost.ui.BatterySaverActivity;
import com.tools.batteryboost.utility.Utility;
import com.tools.phoneboost.bean.PhoneBoostItem;

import java.util.ArrayList;
import java.util.List;

public class BatterySaveListAdapter extends ArrayAdapter<PhoneBoostItem> {

    private final BatterySaverActivity activity;
    private final List<PhoneBoostItem> items;
    private final int layoutResId;
    /**
     * Indexed by row position and read for positions 0 to 3 only, so it needs at least four
     * entries.
     */
    private final ArrayList<Boolean> checkedStates;

    public BatterySaveListAdapter(Context context, int layoutResourceId, List<PhoneBoostItem> items, ArrayList<Boolean> checkedStates) {
        super(context, layoutResourceId, items);
        // The context must be a BatterySaverActivity, or this cast throws when the adapter is
        // built.
        activity = (BatterySaverActivity) context;
        this.items = items;
        layoutResId = layoutResourceId;
        this.checkedStates = checkedStates;
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        PhoneBoostItem item = getItem(position);
        BatterySaveViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(layoutResId, null);
            vh = new BatterySaveViewHolder();
            vh.icon = convertView.findViewById(R.id.ivAppIcon);
            vh.name = convertView.findViewById(R.id.tvAppName);
            TextView memory = convertView.findViewById(R.id.tvAppMemory);
            vh.checkBox = convertView.findViewById(R.id.cbCheckBox);
            convertView.setTag(vh);
        } else {
            vh = (BatterySaveViewHolder) convertView.getTag();
            // Clearing the recycled row's old listener keeps setChecked below from rewriting the
            // flags of the position this view showed before.
            vh.checkBox.setOnCheckedChangeListener(null);
        }
        vh.icon.setImageDrawable(item.getAppIcon());
        vh.name.setText(item.getAppName());

        // Rows 0 to 3 are the option rows the activity puts in front of the scanned apps.
        if (position == 0 || position == 1 || position == 2 || position == 3) {
            vh.checkBox.setVisibility(View.VISIBLE);
            // The box is driven by checkedStates, not by the item, which is why the listener
            // updates both lists together.
            vh.checkBox.setChecked(checkedStates.get(position));
            vh.checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    if (position == 0) {
                        //auto brightness can only be selected with the write settings permission
                        if (Utility.hasWriteSettingsPermission(activity)) {
                            items.get(position).setChecked(true);
                            checkedStates.set(position, true);
                        } else {
                            items.get(position).setChecked(false);
                            checkedStates.set(position, false);
                        }
                        // Redrawing rebinds row 0 from checkedStates, so without permission the
                        // box the user just ticked is shown unticked again.
                        notifyDataSetChanged();
                    } else {
                        checkedStates.set(position, true);
                        items.get(position).setChecked(true);
                        notifyDataSetChanged();
                    }
                } else {
                    items.get(position).setChecked(false);
                    checkedStates.set(position, false);
                    notifyDataSetChanged();
                }
            });
        } else {
            // This must be set on every bind, because a recycled view from an option row arrives
            // with its checkbox visible.
            vh.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class BatterySaveViewHolder {
        ImageView icon;
        TextView name;
        CheckBox checkBox;
    }
}
