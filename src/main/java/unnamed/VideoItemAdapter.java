/*
 * Lists the videos of one album as rows that show the modified date with the duration, the size,
 * the type, a Glide thumbnail and a check box. The adapter holds the caller's list itself, so
 * every position it binds or counts indexes straight into that list. Binding copies each video's
 * flag into its check box, and a click on the box copies the box's new state back.
 * getSelectedItems and clearSelection read and write those same flags. A tap on the card passes
 * the video's path to openFile, which builds a FileProvider content URI and offers it to any
 * player through a chooser.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.tools.recovery.utils.SquareImageView;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;

/**
 * The videos of one album with check boxes. The selection lives on each RecoveredVideo, so it
 * survives view recycling; a tap on the row plays the video.
 */
public class VideoItemAdapter extends RecyclerView.Adapter<VideoItemAdapter.VideoHolder> {

    /**
     * Used both to load thumbnails with Glide and to start the player; the chooser is started with
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when this is not an Activity context.
     */
    public final Context context;
    /**
     * Any change a caller makes to this list shows in the rows only after the adapter is notified.
     */
    public final ArrayList<RecoveredVideo> videos;

    public VideoItemAdapter(Context context, ArrayList<RecoveredVideo> videos) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * Looks each child view up once, when the row is inflated, so binding a recycled row does no
     * further findViewById searches.
     */
    public static class VideoHolder extends RecyclerView.ViewHolder {
        public final TextView dateText;
        public final TextView sizeText;
        public final TextView typeText;
        public final SquareImageView thumbnail;
        public final AppCompatCheckBox checkBox;
        public final RelativeLayout card;

        public VideoHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.tvDate);
            sizeText = view.findViewById(R.id.tvSize);
            typeText = view.findViewById(R.id.tvType);
            thumbnail = view.findViewById(R.id.iv_image);
            checkBox = view.findViewById(R.id.cbSelected);
            card = view.findViewById(R.id.album_card);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /** The selected videos in list order; empty when none is. */
    public ArrayList<RecoveredVideo> getSelectedItems() {
        // Keeps list order: with flags false, true, true, the result holds the second and third
        // videos.
        ArrayList<RecoveredVideo> selected = new ArrayList<>();
        for (RecoveredVideo video : videos) {
            if (video.isSelected()) {
                selected.add(video);
            }
        }
        return selected;
    }

    /** Clears the model flags only; the list must be refreshed to show it. */
    public void clearSelection() {
        for (RecoveredVideo video : videos) {
            video.setSelected(false);
        }
    }

    /** Opens the video in a player through the app's FileProvider; a failure is only logged. */
    public void openFile(String path) {
        try {
            // The authority is the package name plus ".provider", so it must match a provider
            // declared by the app; getUriForFile throws if the file lies outside that provider's
            // configured paths, and the catch below takes that case.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            // Lets whichever player is chosen read the content URI, which it could not open
            // otherwise.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent = Intent.createChooser(intent, context.getString(R.string.complete_action_using));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recovery_video_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        RecoveredVideo video = videos.get(position);
        // The date uses the default locale's date style, followed by two spaces and the duration
        // string exactly as the video holds it.
        holder.dateText.setText(DateFormat.getDateInstance().format(video.getLastModified()) + "  " + video.getDuration());
        holder.sizeText.setText(StorageUtil.convertStorage(video.getSize()));
        holder.typeText.setText(video.getType());
        // setChecked does not fire the click listener left over from the row's previous video, so
        // restoring the state writes to no model.
        holder.checkBox.setChecked(video.isSelected());
        Glide.with(context)
                .load("file://" + video.getPath())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .centerCrop()
                .error(R.drawable.ic_error)
                .into(holder.thumbnail);
        // Listeners are set again on every bind, so a recycled row acts on the video it shows now
        // and not on the one it showed before.
        holder.card.setOnClickListener(view -> openFile(video.getPath()));
        // The box has already toggled itself when the click arrives; the model follows it.
        holder.checkBox.setOnClickListener(view -> video.setSelected(holder.checkBox.isChecked()));
    }
}
