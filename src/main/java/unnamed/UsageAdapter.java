/*
 * Binds each UsageItem to a row: the icon is looked up by package, the size is formatted into a
 * value and a unit, and the bar is set from the item's total bytes against the total given by the
 * caller. The list and the total are held as passed in. A caller that changes the list has to
 * notify the adapter, and a new total needs a new adapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;

import java.util.List;

/**
 * The data monitor's list: one row per app with its icon, name, the data it used and a bar of its
 * share of {@code total}, the sum over the list.
 */
public class UsageAdapter extends RecyclerView.Adapter<UsageAdapter.UsageViewHolder> {

    private final List<UsageItem> items;
    private final Context context;
    private final long total;
    private final DataSizeFormatter formatter = new DataSizeFormatter();

    public UsageAdapter(List<UsageItem> items, Context context, long total) {
        this.items = items;
        this.context = context;
        this.total = total;
    }

    @NonNull
    @Override
    public UsageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_data_monitor_row, parent, false);
        return new UsageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UsageViewHolder holder, int position) {
        UsageItem item = items.get(position);
        long bytes = item.getTraffic().getTotalBytes();
        FormattedValue size = formatter.format(bytes);
        holder.appIcon.setImageDrawable(DeviceUtils.getAppIcon(context, item.getPackageName()));
        holder.appName.setText(item.getAppName());
        holder.dataUsage.setText(size.getValue() + " " + size.getUnit());
        // The product is computed as a long before the cast, so large byte counts do not overflow:
        // 250 of 1000 bytes gives 25. A total of 0 gives 0 rather than a division by zero.
        holder.usageBar.setProgress(total > 0 ? (int) (bytes * 100 / total) : 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The views of one row. */
    public static class UsageViewHolder extends RecyclerView.ViewHolder {
        final ImageView appIcon;
        final TextView appName;
        final TextView dataUsage;
        final ProgressBar usageBar;

        UsageViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.ivAppIcon);
            appName = itemView.findViewById(R.id.tvAppName);
            dataUsage = itemView.findViewById(R.id.tvDataUsage);
            usageBar = itemView.findViewById(R.id.pbUsage);
        }
    }
}
