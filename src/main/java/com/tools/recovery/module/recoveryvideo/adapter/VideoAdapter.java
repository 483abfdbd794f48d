/*
 * Lists single videos, each with its date and duration, size, file type and thumbnail, plus a
 * checkbox. Selection is stored in each VideoModel's isCheck flag rather than in the adapter. A
 * checkbox tap writes the flag, binding reads it back, getSelectedItem gathers the checked models
 * and setAllImagesUnseleted clears them. A tap on the card opens the file in an outside player
 * through openFile.
 */
package com.tools.recovery.module.recoveryvideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tools.recovery.module.recoveryvideo.model.VideoModel;
import com.tools.recovery.utils.SquareImageView;
import com.tools.recovery.utils.Utils;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {
    @NonNull
    private final ArrayList<VideoModel> videos;
    @NonNull
    private final Context context;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        final TextView dateText;
        @NonNull
        final TextView sizeText;
        final TextView typeText;
        @NonNull
        final SquareImageView thumbnail;
        @NonNull
        final AppCompatCheckBox checkBox;
        @NonNull
        final RelativeLayout card;

        public MyViewHolder(@NonNull View view) {
            super(view);
            this.dateText = view.findViewById(R.id.tvDate);
            this.sizeText = view.findViewById(R.id.tvSize);
            this.typeText = view.findViewById(R.id.tvType);
            this.thumbnail = view.findViewById(R.id.iv_image);
            this.checkBox = view.findViewById(R.id.cbSelected);
            this.card = view.findViewById(R.id.album_card);
        }
    }

    public VideoAdapter(@NonNull Context context, @NonNull ArrayList<VideoModel> arrayList) {
        this.context = context;
        this.videos = arrayList;
    }

    /**
     * Only the model's path is used; the tapped view does not matter.
     */
    private void openItem(@NonNull VideoModel videoModel, View view) {
        openFile(videoModel.getPathPhoto());
    }

    /**
     * This runs after the click has already toggled the box, so the model copies the new on-screen
     * state.
     */
    private static void syncCheckState(@NonNull VideoModel videoModel, @NonNull MyViewHolder myViewHolder, View view) {
        videoModel.setIsCheck(myViewHolder.checkBox.isChecked());
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }


    /**
     * Returns a new list that holds the same model objects in adapter order; the list is empty
     * when nothing is checked.
     */
    public ArrayList<VideoModel> getSelectedItem() {
        ArrayList<VideoModel> phVideos = new ArrayList<>();
        if (this.videos != null) {
            for (int i = 0; i < this.videos.size(); i++) {
                if (this.videos.get(i).getIsCheck()) {
                    phVideos.add(this.videos.get(i));
                }
            }
        }
        return phVideos;
    }

    /**
     * The view intent is wrapped in a chooser so the user picks a player each time, and any
     * failure is only logged.
     */
    public void openFile(@NonNull String pathPhoto) {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT < 24) {
                intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(new File(pathPhoto)), "video/*");
                intent = Intent.createChooser(intent, "Complete action using");
            } else {
                File newFile = new File(pathPhoto);
                intent = new Intent("android.intent.action.VIEW");
                // The authority must match a FileProvider declared with packageName plus
                // ".provider", and getUriForFile throws IllegalArgumentException for paths outside
                // its configured roots.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", newFile);
                intent.setDataAndType(uri, "video/*");
                // The value 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the chosen
                // player read the content URI.
                intent.setFlags(1);
                intent = Intent.createChooser(intent, context.getString(R.string.complete_action_using));
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the model flags are cleared, and no notify call is made, so checkboxes already on
     * screen keep their old state until the caller rebinds them.
     */
    public void setAllImagesUnseleted() {
        if (this.videos != null) {
            for (int i = 0; i < this.videos.size(); i++) {
                if (this.videos.get(i).getIsCheck()) {
                    this.videos.get(i).setIsCheck(false);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        VideoModel videoModel = this.videos.get(i);
        // Formats the last-modified value as a date in the default locale's style, then adds two
        // spaces and the duration text.
        myViewHolder.dateText.setText(DateFormat.getDateInstance().format(videoModel.getLastModified()) + "  " + videoModel.getTimeDuration());
        // Holders are reused, so the checkbox state must be restored from the model on each bind.
        // Because the sync uses a click listener rather than a checked-change listener, this call
        // does not write back to the model.
        myViewHolder.checkBox.setChecked(videoModel.getIsCheck());
        myViewHolder.sizeText.setText(Utils.formatSize(videoModel.getSizePhoto()));
        myViewHolder.typeText.setText(videoModel.getTypeFile());

        try {
            Glide.with(this.context).load("file://" + videoModel.getPathPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).centerCrop().error((int) R.drawable.ic_error).into(myViewHolder.thumbnail);
        } catch (Exception e) {
            Toast.makeText(this.context, "Exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Both listeners are replaced on each bind so that they refer to this row's model rather
        // than the model a reused holder showed before.
        myViewHolder.card.setOnClickListener(view -> openItem(videoModel, view));
        myViewHolder.checkBox.setOnClickListener(view -> syncCheckState(videoModel, myViewHolder, view));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recovery_video_row, viewGroup, false);
        return new MyViewHolder(view);
    }
}
