/*
 * Shows one row per AlbumPhoto, labelled with the album's photo count, and each row holds its own
 * horizontal RecyclerView filled by a fresh SectionListDataAdapter. Taps on a row are reported to
 * the OnClickItemListener given at construction, which is passed to every view holder together
 * with the row's adapter position.
 */
package com.tools.recovery.module.recoveryphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.recovery.module.recoveryphoto.model.AlbumPhoto;
import com.tools.recovery.module.recoveryphoto.model.PhotoModel;

import java.util.ArrayList;

public class AlbumsPhotoAdapter extends RecyclerView.Adapter<AlbumsPhotoAdapter.MyViewHolder> {

    private final ArrayList<AlbumPhoto> albums;
    private final Context context;
    private final OnClickItemListener listener;

    public AlbumsPhotoAdapter(Context con, ArrayList<AlbumPhoto> albums, OnClickItemListener listener) {
        this.context = con;
        this.albums = albums;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The label counts every photo in the album, e.g. 12 photos give "12 " plus the pictures
        // string, even though the inner strip shows at most five of them.
        int sizeAlbum = (this.albums.get(position)).getListPhoto().size();
        holder.folderTitle.setText(sizeAlbum + " " + this.context.getString(R.string.pictures));
        ArrayList<PhotoModel> photoList = this.albums.get(position).getListPhoto();
        // A new inner adapter is built on every bind so a recycled holder always shows the album
        // now at this position; the position is stored so a tap inside the strip can open that
        // album.
        SectionListDataAdapter itemListDataAdapter = new SectionListDataAdapter(this.context, photoList, position);
        holder.recycler_view_list.setHasFixedSize(true);
        holder.recycler_view_list.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        holder.recycler_view_list.setAdapter(itemListDataAdapter);
    }

    @NonNull
    @Override
    public AlbumsPhotoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View arg3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recovery_album_new, parent, false);
        return new AlbumsPhotoAdapter.MyViewHolder(arg3, listener);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected final RecyclerView recycler_view_list;
        final TextView folderTitle;
        final OnClickItemListener clickListener;

        public MyViewHolder(View view, OnClickItemListener listener) {
            super(view);
            this.recycler_view_list = view.findViewById(R.id.recycler_view_list);
            this.folderTitle = view.findViewById(R.id.tv_folder2);
            clickListener = listener;
            // Only the row view gets this listener; thumbnails in the inner strip carry their own
            // click handler, set in SectionListDataAdapter.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is not
            // bound to a current item, and that value is passed on unchanged.
            clickListener.onClickItem(getAdapterPosition());
        }
    }

    public interface OnClickItemListener {
        void onClickItem(int pos);
    }
}
