package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galroro.fourgbrammemorybooster.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

/**
 * The pages of the vault's full-screen viewer: one photo or video each. A tap on a page shows or
 * hides the bars; a video's play button opens it in a player.
 */
public class ImageSliderAdapter extends SliderViewAdapter<ImageSliderAdapter.SliderHolder> {

    private final List<PhotoItem> items;
    private final Context context;
    private final BarsToggleListener barsToggleListener;

    public ImageSliderAdapter(List<PhotoItem> items, Context context, BarsToggleListener barsToggleListener) {
        this.items = items;
        this.context = context;
        this.barsToggleListener = barsToggleListener;
    }

    public PhotoItem getItem(int position) {
        return items.get(position);
    }

    /** Drops the item; the owner calls notifyDataSetChanged when its work is done. */
    public void removeItem(int position) {
        items.remove(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SliderHolder onCreateViewHolder(ViewGroup parent) {
        return new SliderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_slider, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderHolder holder, int position) {
        PhotoItem item = items.get(position);
        Glide.with(context).load(item.getUri()).fitCenter().into(holder.image);
        holder.itemView.setOnClickListener(v -> barsToggleListener.toggleBars());
        holder.play.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        holder.play.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(item.getUri(), "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
    }

    /** One page: the picture and, for a video, the play button. */
    public static class SliderHolder extends SliderViewAdapter.ViewHolder {

        final ImageView image;
        final ImageView play;

        SliderHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivImage);
            play = itemView.findViewById(R.id.ivPlay);
        }
    }
}
