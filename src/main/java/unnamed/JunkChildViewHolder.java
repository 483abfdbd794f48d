package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;

/** A row of a junk group: icon, name, size, and a check box or, for an app row, an arrow. */
public class JunkChildViewHolder extends RecyclerView.ViewHolder {

    public final LinearLayout itemRoot;
    public final ImageView ivIcon;
    public final TextView tvName;
    public final TextView tvSize;
    public final ImageView ivCheck;
    public final ImageView appIndicator;

    public JunkChildViewHolder(View itemView) {
        super(itemView);
        itemRoot = itemView.findViewById(R.id.llDetails);
        ivIcon = itemView.findViewById(R.id.ivJunkIcon);
        tvName = itemView.findViewById(R.id.tvJunkTitle);
        tvSize = itemView.findViewById(R.id.tvJunkSize);
        ivCheck = itemView.findViewById(R.id.ivChildBox);
        appIndicator = itemView.findViewById(R.id.ivAppIndicator);
    }
}
