/*
 * Holds the views of one child row of a RecyclerView list of files: a details layout, the file's
 * icon, name and size texts, and a check mark, each looked up once by id when the holder is built.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;

public class BigFileChildViewHolder extends RecyclerView.ViewHolder {

    public final LinearLayout itemLayout;
    public final ImageView iconView;
    public final TextView nameText;
    public final TextView sizeText;
    /**
     * An ImageView rather than a CheckBox, so it keeps no checked state of its own.
     */
    public final ImageView checkBox;

    public BigFileChildViewHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.llDetails);
        iconView = itemView.findViewById(R.id.ivFileIcon);
        nameText = itemView.findViewById(R.id.tvFileName);
        sizeText = itemView.findViewById(R.id.tvFileSize);
        checkBox = itemView.findViewById(R.id.ivChildBox);
    }
}
