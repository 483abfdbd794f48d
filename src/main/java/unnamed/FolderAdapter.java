package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per video album: its video count and a strip of its newest videos. A tap on the row or
 * a thumbnail reports the album's position to the listener.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.AlbumHolder> {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public final Context context;
    public final ArrayList<AppUsageEntry> albums;
    public final OnItemClickListener listener;

    public FolderAdapter(Context context, ArrayList<AppUsageEntry> albums, OnItemClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    public static class AlbumHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final RecyclerView strip;

        public AlbumHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_folder2);
            strip = view.findViewById(R.id.recycler_view_list);
        }
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @NonNull
    @Override
    public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recovery_album_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
        ArrayList<UsageSample> videos = albums.get(position).getSamples();
        holder.title.setText(videos.size() + " " + context.getString(R.string.videos));
        List<String> paths = new ArrayList<>();
        for (UsageSample video : videos) {
            paths.add(video.getPath());
        }
        View.OnClickListener open = view -> listener.onItemClick(holder.getAdapterPosition());
        holder.itemView.setOnClickListener(open);
        holder.strip.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        holder.strip.setAdapter(new AlbumThumbAdapter(context, paths, open));
    }
}
