/*
 * Sorts the photo files once by name and binds each one to a row. The Context is taken from the
 * parent in onCreateViewHolder and reused by binding, the tap intent and the delete dialog. Each
 * row reads everything it shows from the file name, so nothing else is stored per photo. The list
 * is public and final: a caller that removes entries from it reports the removal itself through
 * notifyRangeRemoved, while a delete from the dialog refreshes the whole list.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.intruder.ui.IntruderSelfieViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The intruder photos, newest first, each named {@code <millis>_<package>.jpg}: the app's name and
 * the time, a tap opens the photo, a long press offers to delete it.
 */
public class SelfieAdapter extends RecyclerView.Adapter<SelfieAdapter.ViewHolder> {

    public final List<File> items;
    private Context context;

    public SelfieAdapter(File[] files) {
        items = new ArrayList<>(Arrays.asList(files));
        // Names compare as strings in descending order. Because each name begins with the
        // millisecond time, times of equal length sort newest first, for example 200_… before
        // 100_….
        Collections.sort(items, (a, b) -> b.getName().compareTo(a.getName()));
    }

    public int getFileCount() {
        return items.size();
    }

    public void notifyRangeRemoved(int start, int count) {
        notifyItemRangeRemoved(start, count);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.intru_details_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        File file = items.get(position);
        // The limit of 2 splits only at the first underscore, so underscores in the package stay:
        // 123_a.b.c.jpg gives 123 and a.b.c.jpg, and the extension is then cut at the last dot to
        // give a.b.c.
        String[] parts = file.getName().split("_", 2);
        holder.dateTimeText.setText(DeviceUtils.formatTimestamp(parts[0]));
        if (parts.length > 1 && parts[1].lastIndexOf('.') > 0) {
            holder.appNameText.setText(DeviceUtils.getAppLabel(context, parts[1].substring(0, parts[1].lastIndexOf('.'))));
        }
        Glide.with(context).load(file.getAbsoluteFile()).into(holder.selfieImage);
        // Returning true consumes the long press, so the tap listener does not also open the
        // photo.
        holder.rootLayout.setOnLongClickListener(v -> {
            showDeleteDialog(file);
            return true;
        });
        holder.rootLayout.setOnClickListener(v -> {
            Intent intent = new Intent(context, IntruderSelfieViewActivity.class);
            intent.putExtra("file", file.toString());
            context.startActivity(intent);
        });
    }

    private void showDeleteDialog(File file) {
        new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_device_info)
                .setTitle(context.getString(R.string.sure_to_delete))
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    file.delete();
                    // File equality is by path, so this drops the deleted entry. The whole list is
                    // redrawn because the row's position is not kept.
                    items.remove(file);
                    dialog.dismiss();
                    notifyDataSetChanged();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** One row: the app's name, the time and the photo. */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        final RelativeLayout rootLayout;
        final TextView appNameText;
        final TextView dateTimeText;
        final ImageView selfieImage;

        ViewHolder(View itemView) {
            super(itemView);
            appNameText = itemView.findViewById(R.id.tvAppName);
            dateTimeText = itemView.findViewById(R.id.tvDateTime);
            selfieImage = itemView.findViewById(R.id.ivSelfie);
            rootLayout = itemView.findViewById(R.id.rlIntruder);
        }
    }
}
