/*
 * Fills one album's horizontal preview strip with at most five square thumbnails, loaded by Glide
 * from the photos' file paths. Every thumbnail opens PhotosActivity with the album index this
 * adapter was built with, so any tap leads to the whole album rather than to the tapped photo.
 */
package com.tools.recovery.module.recoveryphoto.adapter;

import android.annotation.SuppressLint;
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
import com.tools.recovery.module.recoveryphoto.PhotosActivity;
import com.tools.recovery.module.recoveryphoto.model.PhotoModel;
import com.tools.recovery.utils.SquareImageView;

import java.util.ArrayList;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

    private final Context context;
    private final ArrayList<PhotoModel> photoList;
    /**
     * Index of the album in AlbumsPhotoAdapter's list; sent to PhotosActivity as the "value"
     * extra.
     */
    private final int position;
    private final int itemCount;

    public SectionListDataAdapter(Context context, ArrayList<PhotoModel> list, int pos) {
        this.photoList = list;
        this.context = context;
        this.position = pos;
        // Caps the strip at five items: 8 photos give 5, 3 give 3, and an empty album gives 0, so
        // nothing is bound.
        if (list.size() >= 5) {
            this.itemCount = 5;
        } else {
            this.itemCount = list.size();
        }
    }

    private void openPhotosActivity(View view) {

        Intent photoGallery = new Intent(context, PhotosActivity.class);
        photoGallery.putExtra("value", position);
        context.startActivity(photoGallery);
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    @Override
    public void onBindViewHolder(@NonNull final SingleItemRowHolder holder, final int i) {
        // i is below itemCount, which never exceeds the list size, so this lookup stays in range.
        final PhotoModel singleItem = photoList.get(i);
        try {
            // The path is turned into a file URI; a load that fails while running shows the
            // ic_error drawable, while an exception thrown while setting up the request is caught
            // and shown as a short Toast.
            Glide.with(context)
                    .load("file://" + singleItem.getPathPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .centerCrop()
                    .error(R.drawable.ic_error)
                    .into(holder.itemImage);
        } catch (Exception e) {
            Toast.makeText(context, "Exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        holder.itemImage.setOnClickListener(view -> openPhotosActivity(view));
    }

    @NonNull
    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int view) {
        // Inflated with no parent, hence the InflateParams suppression.
        @SuppressLint("InflateParams") View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recovery_image, null);
        return new SingleItemRowHolder(v);
    }

    public static class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected final SquareImageView itemImage;

        public SingleItemRowHolder(View view) {
            super(view);
            this.itemImage = view.findViewById(R.id.ivImage);
        }
    }
}
