/*
 * Shows up to five thumbnails from one album in a horizontal strip. A tap on any thumbnail starts
 * VideoActivity and passes the album's row index as the "value" extra. The item count is fixed in
 * the constructor, so later growth or shrinkage of the list does not change getItemCount.
 */
package com.tools.recovery.module.recoveryvideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tools.recovery.module.recoveryvideo.VideoActivity;
import com.tools.recovery.module.recoveryvideo.model.VideoModel;
import com.tools.recovery.utils.SquareImageView;

import java.util.ArrayList;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {
    private final ArrayList<VideoModel> videos;
    private final Context context;
    private final int itemCount;
    /**
     * This is the album's row index in the parent list, not a video index, and every thumbnail in
     * this strip sends it.
     */
    private final int position;

    public static class SingleItemRowHolder extends RecyclerView.ViewHolder {
        @NonNull
        protected final SquareImageView itemImage;
        public SingleItemRowHolder(@NonNull View view) {
            super(view);
            this.itemImage = view.findViewById(R.id.ivImage);
        }
    }

    public SectionListDataAdapter(@NonNull Context context, @NonNull ArrayList<VideoModel> list, int position) {
        this.videos = list;
        this.context = context;
        this.position = position;
        // Show at most five thumbnails per album
        if (list.size() >= 5) {
            this.itemCount = 5;
        } else {
            this.itemCount = list.size();
        }
    }

    /**
     * The tapped view is not used, so every thumbnail in one strip opens the same screen with the
     * same album index.
     */
    private void openVideoActivity(@NonNull View view) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("value", this.position);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }


    @Override
    public void onBindViewHolder(@NonNull SingleItemRowHolder singleItemRowHolder, int i) {
        // Because i is below itemCount, only the first five entries of the list are read.
        VideoModel phVideo = this.videos.get(i);
        try {
            Glide.with(this.context).load("file://" + phVideo.getPathPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).centerCrop().error((int) R.drawable.ic_error).into(singleItemRowHolder.itemImage);
        } catch (Exception e) {
            // This catch only sees exceptions thrown while the request is being built; load
            // failures are handled by the error drawable.
            Toast.makeText(this.context, "Exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        singleItemRowHolder.itemImage.setOnClickListener(v -> openVideoActivity(v));
    }

    @NonNull
    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recovery_image_video, null);
        return new SingleItemRowHolder(view);
    }
}
