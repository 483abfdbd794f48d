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
 * One row per recovered album: its file count and a strip of its newest files. A tap on the row or
 * a thumbnail reports the album's position to the listener. The photo and video albums differ only
 * in how an album lists its files and in the word after the count.
 */
public abstract class AlbumStripAdapter<A> extends RecyclerView.Adapter<AlbumStripAdapter.AlbumHolder> {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public final Context context;
    public final ArrayList<A> albums;
    public final OnItemClickListener listener;

    protected AlbumStripAdapter(Context context, ArrayList<A> albums, OnItemClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    /** The paths of the album's files, newest first. */
    protected abstract List<String> paths(A album);

    /** The string that follows the count, such as "pictures". */
    protected abstract int countLabel();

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
        List<String> paths = paths(albums.get(position));
        holder.title.setText(paths.size() + " " + context.getString(countLabel()));
        View.OnClickListener open = view -> listener.onItemClick(holder.getAdapterPosition());
        holder.itemView.setOnClickListener(open);
        holder.strip.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        holder.strip.setAdapter(new AlbumThumbAdapter(context, paths, open));
    }
}
