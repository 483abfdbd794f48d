/*
 * Shows a list of app entries in a RecyclerView, each row with an icon, a name and a checkbox
 * image. Tapping a checkbox flips that entry's checked flag in the list, asks the hosting cooler
 * activity to refresh its row display, then rebinds every row. The caller's list is held directly,
 * so getDataSet returns the live checked states.
 */
package com.tools.phonecooler.adapter;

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
import com.tools.phonecooler.ui.PhoneCoolerActivity;

import java.util.List;

public class PhoneCoolAdapter
        extends RecyclerView.Adapter<PhoneCoolAdapter.ViewHolder> {

    private final List<PhoneBoostItem> dataSet;
    /**
     * Must be the cooler activity, because toggling casts it to that class.
     */
    private final Context            context;


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivAppIcon;
        public final TextView  tvAppName;
        public final ImageView ivCheckBox;


        public ViewHolder(View itemView) {
            super(itemView);
            ivAppIcon = itemView.findViewById(R.id.ivAppIcon);
            tvAppName = itemView.findViewById(R.id.tvAppName);
            ivCheckBox = itemView.findViewById(R.id.ivCheckBox);
        }
    }

    public PhoneCoolAdapter(Context context, List<PhoneBoostItem> dataSet) {
        this.dataSet = dataSet;
        this.context = context;
    }

    /**
     * Flips the flag on the entry at position rather than on item; both are the same object while
     * the bound position is still current. Notifying the whole data set redraws every checkbox
     * image, not only this one.
     */
    private void toggleItemChecked(PhoneBoostItem item, int position, View view) {
        if (item.isChecked()) {
            this.dataSet.get(position).setChecked(false);
        } else {
            this.dataSet.get(position).setChecked(true);
        }
        ((PhoneCoolerActivity) context).updateRowElement();
        notifyDataSetChanged();
    }

    public List<PhoneBoostItem> getDataSet() {
        return dataSet;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PhoneCoolAdapter.ViewHolder holder, int position) {
        PhoneBoostItem item = dataSet.get(position);
        holder.ivAppIcon.setImageDrawable(item.getAppIcon());
        holder.tvAppName.setText(item.getAppName());
        // The image is set in both branches, so a recycled holder never shows the previous row's
        // checkbox state.
        if (item.isChecked()) {
            holder.ivCheckBox.setImageResource(R.drawable.ic_checkbox_check);
        } else {
            holder.ivCheckBox.setImageResource(R.drawable.ic_checkbox_uncheck);
        }
        // Each bind sets a new listener, replacing the one left from the holder's previous row,
        // and that listener captures this bind's item and position.
        holder.ivCheckBox.setOnClickListener(new
          View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  toggleItemChecked(item, position, v);
              }
          }
        );

    }

    @NonNull
    @Override
    public PhoneCoolAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_cooler_row, parent, false);
        return new PhoneCoolAdapter.ViewHolder(view);
    }

}
