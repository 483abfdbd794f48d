/*
 * Binds a list of PhoneBoostItem objects to rows showing an icon, a name and a checkbox image.
 * Tapping the checkbox flips the item's checked flag, calls updateRowElement on the hosting
 * PowerSavingActivity, and rebinds every row. The context must be a PowerSavingActivity, or the
 * cast fails with ClassCastException.
 */
package com.tools.powersaving.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.phoneboost.bean.PhoneBoostItem;
import com.tools.powersaving.ui.PowerSavingActivity;

import java.util.List;

public class PowerSavingAdapter extends RecyclerView.Adapter<PowerSavingAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself, so checkbox changes are visible to anyone holding that list
     * or getDataSet's result.
     */
    private final List<PhoneBoostItem> items;
    private final Context context;

    public PowerSavingAdapter(Context context, List<PhoneBoostItem> listData) {
        this.items = listData;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView ivAppIcon;
        public final TextView tvAppName;
        public final ImageView ivCheckBox;


        public ViewHolder(View itemView) {
            super(itemView);
            this.ivAppIcon =  itemView.findViewById(R.id.ivAppIcon);
            this.tvAppName = itemView.findViewById(R.id.tvAppName);
            this.ivCheckBox =  itemView.findViewById(R.id.ivCheckBox);

        }
    }

    public List<PhoneBoostItem> getDataSet() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Uses the position captured at bind time. notifyDataSetChanged rebinds all rows so each
     * checkbox image matches its flag.
     */
    private void toggleItemChecked(PhoneBoostItem item, int position, View view) {
        if (item.isChecked()) {
            items.get(position).setChecked(false);
        } else {
            items.get(position).setChecked(true);
        }
        ((PowerSavingActivity) context).updateRowElement();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PowerSavingAdapter.ViewHolder holder, final int position) {
        final PhoneBoostItem item = items.get(position);
        holder.ivAppIcon.setImageDrawable(item.getAppIcon());
        holder.tvAppName.setText(item.getAppName());
        // Set on every bind because holders are recycled; otherwise a reused row would show
        // another item's state.
        if (item.isChecked()) {
            holder.ivCheckBox.setImageResource(R.drawable.ic_checkbox_check);
        } else {
            holder.ivCheckBox.setImageResource(R.drawable.ic_checkbox_uncheck);
        }
        // Replaced on every bind, so the listener always refers to this row's current item and
        // position.
        holder.ivCheckBox.setOnClickListener(view -> toggleItemChecked(item, position, view));

    }

    @NonNull
    @Override
    public PowerSavingAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_powersaving_row, viewGroup, false);

        return new ViewHolder(view);
    }

}
