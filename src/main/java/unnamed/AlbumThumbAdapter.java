/*
 * Serves the horizontal thumbnail strip inside one album row, loading each image from its file
 * path with Glide. The path list and click listener are passed in by the row's adapter. Every
 * thumbnail shares that same listener, so tapping any picture does exactly what tapping the row
 * does.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.recovery.utils.SquareImageView;

import java.util.List;

/**
 * The preview strip of one photo or video album: up to five thumbnails, each of which opens the
 * whole album like a tap on its row.
 */
public class AlbumThumbAdapter extends RecyclerView.Adapter<AlbumThumbAdapter.ThumbHolder> {

    public final Context context;
    public final List<String> paths;
    public final View.OnClickListener onClick;

    public AlbumThumbAdapter(Context context, List<String> paths, View.OnClickListener onClick) {
        this.context = context;
        this.paths = paths;
        this.onClick = onClick;
    }

    public static class ThumbHolder extends RecyclerView.ViewHolder {
        public final SquareImageView image;

        public ThumbHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivImage);
        }
    }

    @Override
    public int getItemCount() {
        // The strip is capped at five cells. Twelve paths give 5 thumbnails, three give 3, and an
        // empty album gives none.
        return Math.min(paths.size(), 5);
    }

    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recovery_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbHolder holder, int position) {
        Glide.with(context)
                .load("file://" + paths.get(position))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .centerCrop()
                .error(R.drawable.ic_error)
                .into(holder.image);
        // The click goes on the image, not the cell, and reuses the row's listener.
        holder.image.setOnClickListener(onClick);
    }
}
