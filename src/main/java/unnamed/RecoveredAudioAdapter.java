/*
 * Lists AudioFile rows, each with its file name, date, size and a check box that mirrors the
 * file's selected flag. A tap on the row or on the box writes the flag onto the AudioFile itself.
 * This is why getSelectedItems and clearSelection read and reset the models rather than the views.
 * The list is held by reference and shared with the caller.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;

/**
 * The audio files of one album with check boxes; a tap on a row flips its selection, which lives
 * on each AudioFile.
 */
public class RecoveredAudioAdapter extends RecyclerView.Adapter<RecoveredAudioAdapter.AudioHolder> {

    public final Context context;
    public final ArrayList<AudioFile> files;

    public RecoveredAudioAdapter(Context context, ArrayList<AudioFile> files) {
        this.context = context;
        this.files = files;
    }

    public static class AudioHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView dateText;
        public final TextView sizeText;
        public final AppCompatCheckBox checkBox;

        public AudioHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvName);
            dateText = view.findViewById(R.id.tvDate);
            sizeText = view.findViewById(R.id.tvSize);
            checkBox = view.findViewById(R.id.cbSelected);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /** The selected files in list order; empty when none is. */
    public ArrayList<AudioFile> getSelectedItems() {
        // A new list is built on each call, so changing it leaves the adapter's list alone, though
        // the AudioFile objects are the same ones.
        ArrayList<AudioFile> selected = new ArrayList<>();
        for (AudioFile file : files) {
            if (file.isSelected()) {
                selected.add(file);
            }
        }
        return selected;
    }

    /** Clears the model flags only; the list must be refreshed to show it. */
    public void clearSelection() {
        for (AudioFile file : files) {
            file.setSelected(false);
        }
    }

    @NonNull
    @Override
    public AudioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recovery_audio_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AudioHolder holder, int position) {
        AudioFile file = files.get(position);
        // Shows only the last path segment: "/a/b/song.mp3" gives "song.mp3".
        holder.nameText.setText(new File(file.getPath()).getName());
        // DateFormat reads a number as milliseconds since the epoch and prints it in the device
        // locale's default date style.
        holder.dateText.setText(DateFormat.getDateInstance().format(file.getLastModified()));
        holder.sizeText.setText(StorageUtil.convertStorage(file.getSize()));
        // Set on every bind because holders are recycled; without it, a reused row would show the
        // previous file's tick.
        holder.checkBox.setChecked(file.isSelected());
        holder.itemView.setOnClickListener(view -> {
            // Flips the model first, then sets the box from it, so the row stays in step without a
            // rebind.
            file.setSelected(!file.isSelected());
            holder.checkBox.setChecked(file.isSelected());
        });
        // By the time this runs, a click on the box has already toggled it, so the model copies
        // its state instead of flipping it again.
        holder.checkBox.setOnClickListener(view -> file.setSelected(holder.checkBox.isChecked()));
    }
}
