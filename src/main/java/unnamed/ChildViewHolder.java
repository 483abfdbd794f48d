/*
 * Holds the image, size text and checkbox of one child row, looked up once in the constructor so
 * binding code can reuse them for each recycled row.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;

// ViewHolder for child items
public final class ChildViewHolder extends RecyclerView.ViewHolder {

  public final View itemView;
  public final ImageView imageView;
  public final TextView sizeText;
  public final CheckBox checkBox;

  public ChildViewHolder(View itemView) {
    super(itemView);
    this.itemView = itemView;
    imageView = itemView.findViewById(R.id.imageView);
    sizeText = itemView.findViewById(R.id.child_text_size);
    checkBox = itemView.findViewById(R.id.child_checkbox);
  }
}
