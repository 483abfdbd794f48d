/*
 * Shows a list of PhotoItem in grid cells. Each thumbnail is loaded from its Uri with Glide, and a
 * video also shows its length. While selection mode is on, each cell shows a check mark taken from
 * the item's own selected flag. The adapter holds the caller's list by reference, so removeItem
 * and the listener work on the same list the owner keeps. Selection mode is a flag the owner sets,
 * and the adapter only redraws the whole grid by itself after a long press.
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

import com.bumptech.glide.Glide;
import com.galroro.fourgbrammemorybooster.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Grid of the vault's photos or videos. In selection mode each cell shows whether it is
 * selected; taps and long presses go to the listener with the whole list.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    /** Told of taps and long presses on the grid's cells. */
    public interface PhotoAdapterListener {
        void onItemClick(int position, ArrayList<PhotoItem> items);

        void onItemLongClick(int position, ArrayList<PhotoItem> items);
    }

    private final ArrayList<PhotoItem> items;
    private final Context context;
    private final PhotoAdapterListener listener;
    /**
     * Starts false; setting it does not redraw anything, so the owner must refresh the grid for
     * the change to show.
     */
    private boolean selectionMode;

    public PhotoAdapter(ArrayList<PhotoItem> items, Context context, PhotoAdapterListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public PhotoItem getItem(int position) {
        return items.get(position);
    }

    /** Drops the item from the list; the owner refreshes the grid when its work is done. */
    public void removeItem(int position) {
        // Later items shift down one index. Until the owner refreshes, the grid's positions no
        // longer match the list.
        items.remove(position);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vault_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PhotoItem item = items.get(position);
        Glide.with(context).load(item.getUri()).centerCrop().into(holder.thumbnail);
        if (item.isVideo()) {
            // Duration is in milliseconds, and integer division drops the rest: 125500 ms gives
            // 125 s, shown as "2:05". Minutes are not wrapped into hours, so 3725 s shows "62:05".
            long seconds = item.getDuration() / 1000;
            holder.duration.setText(String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60));
            holder.duration.setVisibility(View.VISIBLE);
        } else {
            holder.duration.setVisibility(View.GONE);
        }
        // Both branches set the visibility because holders are recycled; a cell last bound in
        // selection mode would otherwise keep its mark.
        if (selectionMode) {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setImageResource(item.isSelected() ? R.drawable.ic_checkbox_check : R.drawable.ic_checkbox_uncheck);
        } else {
            holder.check.setVisibility(View.GONE);
        }
        // The position is read when the tap happens, not captured from the bind, so it stays right
        // after items are inserted or removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition(), items));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(holder.getAdapterPosition(), items);
            // Redraws every cell after the listener has run, so a selection mode or selected flag
            // it has just set shows at once.
            notifyDataSetChanged();
            return true;
        });
    }

    /** One cell: the thumbnail, a video's length and the selection mark. */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView thumbnail;
        final ImageView check;
        final TextView duration;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            check = itemView.findViewById(R.id.ivCheck);
            duration = itemView.findViewById(R.id.tvDuration);
        }
    }
}
