/*
 * Binds a list of PhoneBoostItem rows to a RecyclerView, showing each app's icon, name, memory and
 * a checkbox image. Tapping the checkbox flips that item's checked state in the list, calls
 * updateRowElement on the hosting PhoneBoostActivity, and redraws every row. The list is held by
 * reference and returned by getDataSet, so the activity and the adapter work on the same items.
 */
package com.tools.phoneboost.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.tools.phoneboost.bean.PhoneBoostItem;
import com.tools.phoneboost.ui.PhoneBoostActivity;

import java.util.List;

public class PhoneBoostAdapter extends RecyclerView.Adapter<PhoneBoostAdapter.ViewHolder> {

    private final List<PhoneBoostItem> dataSet;
    /**
     * Must be a PhoneBoostActivity, because toggleChecked casts it to one.
     */
    private final Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView ivAppIcon;
        public final TextView tvAppName;
        public final TextView tvAppMemory;
        public final ImageView ivCheckBox;

        public ViewHolder(View v) {
            super(v);

            ivAppIcon = v.findViewById(R.id.ivAppIcon);
            tvAppName = v.findViewById(R.id.tvAppName);
            tvAppMemory = v.findViewById(R.id.tvAppMemory);
            ivCheckBox = v.findViewById(R.id.ivCheckBox);
        }
    }

    public PhoneBoostAdapter(Context context, List<PhoneBoostItem> data) {
        dataSet = data;
        this.context = context;
    }

    @Override
    @NonNull
    public PhoneBoostAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_phoneboost_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final PhoneBoostItem item = dataSet.get(position);
        holder.ivAppIcon.setImageDrawable(item.getAppIcon());
        holder.tvAppName.setText(item.getAppName());
        // On Android O and later the memory text is hidden; below that the value is formatted by
        // StorageUtil.convertStorageSize into a number and a suffix.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            holder.tvAppMemory.setVisibility(View.GONE);
        else {
            StorageSize result = StorageUtil.convertStorageSize(item.getAppMemory());
            holder.tvAppMemory.setText(result.value + result.suffix);
        }

        if(item.isChecked()){
            holder.ivCheckBox.setImageResource(R.drawable.ic_checkbox_check);
        } else {
            holder.ivCheckBox.setImageResource(R.drawable.ic_checkbox_uncheck);
        }

        // The bound position is captured here; each toggle calls notifyDataSetChanged, which
        // rebinds all rows and replaces these listeners.
        holder.ivCheckBox.setOnClickListener(view -> toggleChecked(item, position, view));
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Flips the item found at position instead of the captured item; they are the same object
     * while the list order stays unchanged.
     */
    private void toggleChecked(PhoneBoostItem item, int position, View view){
        if(item.isChecked())
            dataSet.get(position).setChecked(false);
        else
            dataSet.get(position).setChecked(true);

        ((PhoneBoostActivity) context).updateRowElement();
        notifyDataSetChanged();
    }

    public List<PhoneBoostItem> getDataSet(){ return dataSet; }
}
