/*
 * Binds per-app usage records to rows showing name, readable usage time, last-launch timestamp,
 * launch count and icon. The list starts null and is replaced whole by updateData, which refreshes
 * every row. Until then getItemCount reports 0, so no row is bound. The context is held only
 * weakly, and each bind reads it for strings, plurals and Glide.
 */
package com.tools.appusage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.arytan.appusage.model.AppData;
import com.arytan.appusage.utils.UsageUtils;
import com.galroro.fourgbrammemorybooster.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppUsageViewHolder> {

    private List<AppData> dataList;
    /**
     * A weak reference means the adapter does not itself keep the context alive. Each get() in
     * onBindViewHolder relies on the context still being present.
     */
    private WeakReference<Context> contextRef;

    public AppAdapter(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Returns null for a position at or past the list end instead of throwing.
     */
    private AppData getItem(int position) {
        if (dataList.size() > position)
            return dataList.get(position);
        else
            return null;
    }

    @Override
    public int getItemCount() {
        if (dataList != null)
            return dataList.size();
        else
            return 0;
    }

    /**
     * Takes the caller's list as it is and rebinds every row, since no per-item change is
     * computed.
     */
    public void updateData(List<AppData> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull AppUsageViewHolder holder, int position) {
        AppData data = getItem(position);
        holder.nameView.setText(data.mName);

        holder.usageView.setText(UsageUtils.humanReadableMillis(data.mUsageTime));

        // The date pattern is fixed with Locale.US, so its digits and layout do not follow the
        // device locale. The prefix label comes from the localized string resource.
        holder.timeView.setText(String.format(Locale.getDefault(), "%s",
                contextRef.get().getString(R.string.last_launched) + " " + new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US).format(new Date(data.mEventTime))));

        // The plural form of the label is chosen from mCount, so counts of 1 and 5 can use
        // different words in languages that tell them apart.
        holder.launchCountView.setText(data.mCount + " " + contextRef.get().getResources().getQuantityString(R.plurals.times_launched, data.mCount));

        // Loads the package's icon through UsageUtils, passing the launcher icon resource as the
        // second argument, and cross-fades it into the row image.
        Glide.with(contextRef.get())
                .load(UsageUtils.parsePackageIcon(data.mPackageName, R.mipmap.ic_launcher))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.iconView);
    }

    @NonNull
    @Override
    public AppUsageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_game_usage_item_row, parent, false);
        return new AppUsageViewHolder(view);
    }

    static class AppUsageViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView usageView;
        private TextView timeView;
        private ImageView iconView;
        private TextView launchCountView;

        AppUsageViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.app_name);
            usageView = itemView.findViewById(R.id.app_usage);
            timeView = itemView.findViewById(R.id.app_time);
            iconView = itemView.findViewById(R.id.app_image);
            launchCountView = itemView.findViewById(R.id.launch_count);
        }
    }
}
