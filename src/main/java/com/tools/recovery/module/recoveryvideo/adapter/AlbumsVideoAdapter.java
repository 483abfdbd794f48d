/*
 * Shows a vertical list of video albums, where each row shows the album's video count above a
 * horizontal strip of its thumbnails. Each bind builds a new SectionListDataAdapter for the row's
 * own video list and gives it the row index. A tap on a row sends the holder's adapter position to
 * the OnClickItemListener given at construction. The album list is kept by reference, so changes a
 * caller makes to it show up on the next bind.
 */
package com.tools.recovery.module.recoveryvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.recovery.module.recoveryvideo.model.AlbumVideo;
import com.tools.recovery.module.recoveryvideo.model.VideoModel;

import java.util.ArrayList;

public class AlbumsVideoAdapter extends RecyclerView.Adapter<AlbumsVideoAdapter.MyViewHolder> {
    private final ArrayList<AlbumVideo> albums;
    @NonNull
    private final OnClickItemListener listener;
    private final Context context;

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @NonNull
        protected final RecyclerView recycler_view_list;
        @NonNull
        final TextView title;
        @NonNull
        final OnClickItemListener listener;

        public MyViewHolder(@NonNull View view, @NonNull OnClickItemListener listener) {
            super(view);
            this.recycler_view_list = view.findViewById(R.id.recycler_view_list);
            this.title = view.findViewById(R.id.tv_folder2);
            this.listener = listener;
            // The whole row view is the click target, so a tap anywhere outside a child that
            // handles its own clicks reaches onClick.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
            // detached or a data change is pending, so the listener can receive -1.
            listener.onClickItem(getAdapterPosition());
        }
    }

    public AlbumsVideoAdapter(@NonNull Context context, @NonNull ArrayList<AlbumVideo> albumArray,@NonNull OnClickItemListener listener) {
        this.context = context;
        this.albums = albumArray;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        // The count is the full list size, not the capped number of thumbnails; for example, 12
        // videos show "12 " followed by the videos string, while the strip below shows only five.
        holder.title.setText(this.albums.get(i).getListPhoto().size() + " " + context.getString(R.string.videos));
        ArrayList<VideoModel> list = this.albums.get(i).getListPhoto();
        // The row index i is what the thumbnail strip later sends to VideoActivity, so it must
        // match the album's index in the list the activity uses.
        SectionListDataAdapter sectionListDataAdapter = new SectionListDataAdapter(context, list, i);
        holder.recycler_view_list.setHasFixedSize(true);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and false keeps the items in normal
        // rather than reversed order.
        holder.recycler_view_list.setLayoutManager(new LinearLayoutManager(context, 0, false));
        holder.recycler_view_list.setAdapter(sectionListDataAdapter);
    }

    @NonNull
    @Override
    public AlbumsVideoAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recovery_album_new, viewGroup, false);
        return new MyViewHolder(view, listener);
    }

    public interface OnClickItemListener {
        void onClickItem(int position);
    }
}
