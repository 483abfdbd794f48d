/*
 * Lists audio albums one per row, showing each folder's last path segment and how many files it
 * holds. The adapter keeps the caller's list itself, not a copy, so the caller must notify it
 * after changing that list. Row taps pass the holder's current adapter position, not the bound
 * one, to the listener, which maps it back to an album.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One cell per audio album: the folder's name and its file count. A tap reports the album's
 * position to the listener.
 */
public class AlbumAudioAdapter extends RecyclerView.Adapter<AlbumAudioAdapter.AlbumHolder> {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public final Context context;
    public final ArrayList<AudioAlbum> albums;
    public final OnItemClickListener listener;

    public AlbumAudioAdapter(Context context, ArrayList<AudioAlbum> albums, OnItemClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    public static class AlbumHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView count;

        public AlbumHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_folder2);
            count = view.findViewById(R.id.tvCount);
        }
    }

    /**
     * There is one row per album, so an empty list shows nothing.
     */
    @Override
    public int getItemCount() {
        return albums.size();
    }

    @NonNull
    @Override
    public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recovery_album_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
        AudioAlbum album = albums.get(position);
        // Only the last path segment is shown. For example, "/storage/emulated/0/Music" displays
        // as "Music".
        holder.name.setText(new File(album.getPath()).getName());
        // The count is the size of the album's file list, followed by the localized word. For
        // example, twelve files give "12 " plus the audios string.
        holder.count.setText(album.getFiles().size() + " " + context.getString(R.string.audios));
        // The position is read when the tap happens, so moved rows still report their current
        // index. During a pending layout change it can be RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition()));
    }
}
