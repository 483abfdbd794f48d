/*
 * Binds each DeviceItem's text into a row inflated from item_lan_device; the ViewHolder caches the
 * row's tvDevice view so that onBindViewHolder only sets the text.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;

import java.util.List;

/**
 * Shows the LAN scanner's hosts, one text row each.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {
    /**
     * The caller's list itself is kept, so rows added later appear only after the caller notifies
     * the adapter.
     */
    private final List<DeviceItem> items;

    public DeviceAdapter(List<DeviceItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lan_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.deviceText.setText(items.get(position).text);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Holds the row's text view. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView deviceText;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so each rebind skips the view-tree search.
            deviceText = itemView.findViewById(R.id.tvDevice);
        }
    }
}
