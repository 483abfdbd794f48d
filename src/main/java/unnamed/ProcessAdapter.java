/*
 * Shows a list of AppMemory rows, each with an icon, a name and a size formatted by
 * StorageUtil.convertStorage, in the list's own order. The list is the caller's, held by
 * reference, so the row count always reflects its current size. A tap passes the row's current
 * position, the tapped view and the whole list to the listener, which decides what to do with the
 * row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;

import java.util.List;

/**
 * The list of the process screen: one row per running user app (icon, name, size) in the order
 * the boost scan gave them; a tap hands the row to the listener.
 */
public class ProcessAdapter extends RecyclerView.Adapter<ProcessAdapter.ViewHolder> {

    /** Hears a tap on a row. */
    public interface OnItemClickListener {
        void onItemClick(int position, View view, List<AppMemory> apps);
    }

    private final Context context;
    private final List<AppMemory> apps;
    private final OnItemClickListener listener;

    public ProcessAdapter(Context context, List<AppMemory> apps, OnItemClickListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    /** How many apps the list shows. */
    public int getAppCount() {
        // Gives the same value as getItemCount, read from the shared list each time.
        return apps.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters; the row is not attached here, as
        // RecyclerView attaches it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_process, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppMemory app = apps.get(position);
        holder.ivIcon.setImageDrawable(app.getIcon());
        holder.tvName.setText(app.getName());
        holder.tvSize.setText(StorageUtil.convertStorage(app.getSize()));
        // The position is read at tap time so it follows moved rows. The listener is called
        // directly, so it must not be null.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition(), v, apps));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final TextView tvSize;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivAppIcon);
            tvName = itemView.findViewById(R.id.tvAppName);
            tvSize = itemView.findViewById(R.id.tvAppSize);
        }
    }
}
