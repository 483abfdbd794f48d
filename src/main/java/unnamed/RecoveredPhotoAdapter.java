/*
 * Shows recovered photos as cards with their date, size and a Glide thumbnail, and keeps the
 * selection flag on each RecoveredPhoto rather than on the view holder. Tapping a card flips that
 * photo's flag and its check icon together. getSelectedItems and clearSelection read and reset the
 * flags across the whole list. Because selection lives in the items, onBindViewHolder restores the
 * icon from the flag whenever a recycled holder is reused.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.tools.recovery.utils.SquareImageView;

import java.text.DateFormat;
import java.util.ArrayList;

public class RecoveredPhotoAdapter extends RecyclerView.Adapter<RecoveredPhotoAdapter.PhotoViewHolder> {

    /**
     * Kept by reference, so flags changed here are visible in the caller's list.
     */
    public final ArrayList<RecoveredPhoto> items;
    public final Context context;
    /**
     * Passed to Glide as the placeholder on every bind.
     */
    public BitmapDrawable placeholder;

    public RecoveredPhotoAdapter(Context context, ArrayList<RecoveredPhoto> items) {

        this.context = context;
        this.items = items;


    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        public final TextView dateView;
        public final ImageView imageView;
        public final TextView sizeView;
        public final CardView cardView;
        public final ImageView checkBox;

        public PhotoViewHolder(View layoutView) {

            super(layoutView);
            dateView = layoutView.findViewById(R.id.tvDate);
            sizeView = layoutView.findViewById(R.id.tvSize);
            // The cast requires the layout's iv_image to be a SquareImageView.
            imageView = (SquareImageView) layoutView.findViewById(R.id.iv_image);
            checkBox = layoutView.findViewById(R.id.isChecked);
            cardView = layoutView.findViewById(R.id.album_card);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recovery_photo_row, parent, false);
        return new PhotoViewHolder(view);
    }

    /**
     * Changes only the flags; check icons already on screen change when their rows are next bound.
     */
    public void clearSelection() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    items.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Flag and icon flip together, so the tapped card matches its flag without a rebind.
     */
    public static void toggleSelected(RecoveredPhoto recoveredPhoto, PhotoViewHolder holder, View view) {
        if (recoveredPhoto.isSelected()) {
            holder.checkBox.setVisibility(View.GONE);
            recoveredPhoto.setSelected(false);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            recoveredPhoto.setSelected(true);
        }
    }

    /**
     * Returns a new list in adapter order; it is empty when nothing is selected or items is null.
     */
    public ArrayList<RecoveredPhoto> getSelectedItems() {
        final ArrayList<RecoveredPhoto> selectedItems = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    selectedItems.add(items.get(i));
                }
            }
        }
        return selectedItems;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        RecoveredPhoto recoveredPhoto = items.get(position);
        // DateFormat formats a Long as milliseconds since the epoch and uses the default locale's
        // date style.
        holder.dateView.setText(DateFormat.getDateInstance().format(Long.valueOf(recoveredPhoto.getLastModified())));
        holder.sizeView.setText(StorageUtil.convertStorage(recoveredPhoto.getSize()));
        // Both branches set visibility because a recycled holder may still show the previous row's
        // icon state.
        if (recoveredPhoto.isSelected()) {
            holder.checkBox.setVisibility(View.VISIBLE);

        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        try {
            Glide.with(context)
                    .load("file://" + recoveredPhoto.getPath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .centerCrop()
                    .error(R.drawable.ic_error)
                    .placeholder(placeholder)
                    .into(holder.imageView);
        } catch (Exception e) {
            // An exception while building the request is shown as a toast, and the rest of the
            // bind goes on.
            Toast.makeText(context, "Exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // The listener is replaced on every bind so it captures the photo now at this position.
        holder.cardView.setOnClickListener(view -> toggleSelected(recoveredPhoto, holder, view));
    }
}
